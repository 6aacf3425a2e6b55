/*
 * Checks the two custom controls on their own in a bare Activity. The Switch test builds one from
 * two drawable states, lets layout run, and reads a pixel of the shown bitmap to tell which state
 * is visible. The seek bar test lays the bar out by hand and records every listener call. It
 * checks both the progress taken from touch height and the order of the callbacks.
 */
package com.brilezo.gallegoFalcon.PDL.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brilezo.gallegoFalcon.PDLNormalES.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private static final int DRAW_BLUE = 0xFF1565C0;
    private static final int FILL_ORANGE = 0xFFEF6C00;

    private static int shownColour(Switch control) {
        ImageView image = (ImageView) control.getChildAt(0);
        // Reads one pixel of the bitmap in the Switch's first child, which is enough to tell the
        // two states apart by colour.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(50, 15);
    }

    @Test
    public void switchShowsItsStateCyclesOnTapAndMeasuresSquare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Switch control = new Switch(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.firstState, "@drawable/state_draw")
                .addAttribute(R.attr.secondState, "@drawable/state_fill")
                .build());
        // The 300 height is asked for only to show that the Switch measures itself square, at
        // 100×100.
        activity.setContentView(control, new ViewGroup.LayoutParams(100, 300));
        // Running the main looper lets layout finish, so the Switch has a size and
        // GlobalLayoutListener builds the state bitmaps.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(100, control.getWidth());
        assertEquals(100, control.getHeight());
        assertEquals(DRAW_BLUE, shownColour(control));

        control.performClick();
        assertEquals(1, control.getActual());
        assertEquals(FILL_ORANGE, shownColour(control));
        control.performClick();
        assertEquals(0, control.getActual());
        assertEquals(DRAW_BLUE, shownColour(control));

        // With two states, 2 wraps to 0.
        control.setActual(2);
        assertEquals(0, control.getActual());
    }

    @Test
    public void verticalSeekBarTouchSetsProgressFromTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSeekBar bar = new VerticalSeekBar(activity);
        bar.setMax(100);
        // Laying the bar out by hand gives it a 200-pixel height without a parent.
        bar.layout(0, 0, 40, 200);
        List<String> told = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                told.add("change " + progress + " " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                told.add("start");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                told.add("stop");
            }
        });

        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 150, 0));

        // Progress is counted from the top as 100 − 100·y/200, so y values of 50, 100 and 150 give
        // 75, 50 and 25.
        assertEquals(25, bar.getProgress());
        // The down touch reports its progress before onStartTrackingTouch, and every change is
        // marked as coming from the user.
        assertEquals(List.of("change 75 true", "start", "change 50 true", "change 25 true", "stop"), told);
    }
}
