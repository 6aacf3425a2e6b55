package d.a.a.a;

import android.view.View;

import org.androidannotations.api.view.HasViews;

/**
 * Stand-in for the AndroidAnnotations runtime's HasViews, under the shortened name the files call:
 * a view that finds its children.
 */
public interface a_2 extends HasViews {

    <T extends View> T a(int id);

    @Override
    default <T extends View> T internalFindViewById(int id) {
        return a(id);
    }
}
