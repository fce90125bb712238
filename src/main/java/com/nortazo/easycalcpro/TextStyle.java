/*
 * Immutable colour, size and typeface, which the two applyTo overloads copy onto either a
 * TextPaint or a TextView.
 */
package com.nortazo.easycalcpro;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Colour, size and typeface of one kind of text.
 */
public final class TextStyle {
    public final int color;
    /**
     * In sp. Only applyTo(TextView) uses it; keys size their paints from the key height.
     */
    public final float size;
    public final Typeface typeface;

    public TextStyle(int color, float size, Typeface typeface) {
        this.color = color;
        this.size = size;
        this.typeface = typeface;
    }

    /**
     * Sets only the colour and the typeface; the paint's text size stays whatever its caller last
     * set.
     */
    public final void applyTo(TextPaint paint) {
        paint.setColor(color);
        paint.setTypeface(typeface);
    }

    public final void applyTo(TextView view) {
        view.setTextColor(color);
        // The size is given in sp, so it scales with the user's font-size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTypeface(typeface);
    }
}
