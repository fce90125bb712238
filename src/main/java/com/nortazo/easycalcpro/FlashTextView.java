/*
 * Text view that flashes its text yellow and fades back to its resting color over 300 ms. flash()
 * sets the flash color and the start time, and each onDraw picks the blended color for the elapsed
 * time and schedules another redraw until the fade ends.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlashTextView extends TextView {
    private final static float duration = 300;

    private int defaultColor;
    private int flashColor = Color.YELLOW;
    private ColorGradient fader = new ColorGradient();
    private long flashStart = -1;

    public FlashTextView(Context context, AttributeSet attr) {
        super(context,attr);
    }

    public final void flash() {
        // The resting color is captured only when no flash is running, because in the middle of a
        // fade the current color is a blend.
        if (flashStart<0) {
            defaultColor = getTextColors().getDefaultColor();
            fader.setEndpoints(flashColor, defaultColor);
            invalidate();
        }
        setTextColor(flashColor);
        flashStart = System.currentTimeMillis();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (flashStart!=-1) {
            int delta = (int) (System.currentTimeMillis() - flashStart);
            if (delta>=duration) {
                setTextColor(defaultColor);
                flashStart = -1;
            } else {
                setTextColor(fader.colorAt(delta/duration));
                postInvalidateDelayed(10);
            }
        }
        super.onDraw(canvas);
    }
}
