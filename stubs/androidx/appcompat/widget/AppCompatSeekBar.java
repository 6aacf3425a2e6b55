/*
 * No AppCompat tint or tick-mark handling here, unlike the library class.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for AppCompat's AppCompatSeekBar, which is served only as an AAR this build can't
 * compile: the platform SeekBar with the constructors VerticalSeekBar calls.
 */
public class AppCompatSeekBar extends SeekBar {

    public AppCompatSeekBar(Context context) {
        super(context);
    }

    public AppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
