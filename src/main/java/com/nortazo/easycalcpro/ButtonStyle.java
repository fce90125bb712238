/*
 * Immutable bundle of a key's two label styles, its pressed colours and its background, built by
 * StyleManager.keyStyle and looked up through styleFor.
 */
package com.nortazo.easycalcpro;

/**
 * Look of one kind of key: label styles, the label colours while pressed and the background.
 */
public final class ButtonStyle {
    public final TextStyle primaryStyle, secondaryStyle;
    /**
     * ARGB colours that the primary and secondary labels take while the key is pressed.
     */
    public final int pressedColor, secondaryPressedColor;
    /**
     * Drawable resource, or 0 to keep the view's own background.
     */
    public final int backgroundRes;

    public ButtonStyle(TextStyle primaryStyle, TextStyle secondaryStyle, int pressedColor,
            int secondaryPressedColor, int backgroundRes) {
        this.primaryStyle = primaryStyle;
        this.secondaryStyle = secondaryStyle;
        this.pressedColor = pressedColor;
        this.secondaryPressedColor = secondaryPressedColor;
        this.backgroundRes = backgroundRes;
    }
}
