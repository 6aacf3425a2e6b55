package d.a.a.a;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Stand-in for the AndroidAnnotations runtime's OnViewChangedNotifier, under the shortened name
 * the files call. It hands on to androidannotations-api's OnViewChangedNotifier.
 */
public class c_2 extends OnViewChangedNotifier {

    /** Installs the notifier and returns the one before. */
    public static c_2 a(c_2 notifier) {
        return (c_2) replaceNotifier(notifier);
    }

    /** Tells that the views are ready. */
    public void a(a_2 views) {
        notifyViewChanged(views);
    }
}
