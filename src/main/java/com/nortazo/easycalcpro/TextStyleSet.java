/*
 * Immutable bundle that StyleManager builds once; ResultLineAutoSizer reads mainStyle's size to
 * decide whether a result fits on the line.
 */
package com.nortazo.easycalcpro;

/**
 * Styles of the result line: mainStyle for results, hintStyle for error and hint messages.
 */
public final class TextStyleSet {
    public final TextStyle mainStyle, hintStyle;
    /**
     * Size in sp that results too wide for the main size shrink to.
     */
    public final float compactTextSize;

    public TextStyleSet(TextStyle mainStyle, TextStyle hintStyle, float compactTextSize) {
        this.mainStyle = mainStyle;
        this.hintStyle = hintStyle;
        this.compactTextSize = compactTextSize;
    }
}
