/*
 * Combines a per-instance key size, computed once from display metrics, with static style tables
 * shared by every key and by the result line. init must run before getButtonSize returns a value.
 * styleFor maps a key's style index onto one of five prebuilt ButtonStyles, and getDisplayStyle
 * returns the single style set for the result line.
 */
package com.nortazo.easycalcpro;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Key size for the current screen, the style of each kind of key and the style of the result
 * line.
 */
public final class StyleManager {

    // The keyboard grid in main.xml: 5 columns and 6 rows per page, 2 dp margin on every side of a
    // key.
    private static final int COLUMNS = 5;
    private static final int ROWS = 6;
    private static final float KEY_MARGIN_DP = 2;
    /**
     * Share of the screen height the keyboard rows may take.
     */
    private static final float KEYBOARD_SHARE = 0.6f;

    /**
     * ARGB label colours that all kinds of key share while pressed.
     */
    private static final int PRESSED_COLOR = 0xFF40C4FF;
    private static final int SECONDARY_PRESSED_COLOR = 0xFFFF6E40;

    // Indexed by MyCalcButton's styleIndex: digits, operators, functions, commands, equals.
    private static final ButtonStyle[] keyStyles = {
            keyStyle(0xFFFFFFFF, R.drawable.key_digit),
            keyStyle(0xFFFFE0B2, R.drawable.key_operator),
            keyStyle(0xFFE1F5FE, R.drawable.key_function),
            keyStyle(0xFFFFCDD2, R.drawable.key_command),
            keyStyle(0xFFFFFFFF, R.drawable.key_equal) };

    /**
     * Results are drawn at 32 sp and hints at 20 sp, and results too wide at 32 sp shrink to a
     * compact 20 sp.
     */
    private static final TextStyleSet displayStyle = new TextStyleSet(
            new TextStyle(0xFFF5F5F5, 32, Typeface.DEFAULT),
            new TextStyle(0xFFFF8A80, 20, Typeface.DEFAULT),
            20);

    private Size buttonSize;

    private static ButtonStyle keyStyle(int color, int backgroundRes) {
        // Label sizes here only matter to TextViews; keys size their labels from the key height.
        return new ButtonStyle(new TextStyle(color, 22, Typeface.DEFAULT_BOLD),
                new TextStyle(0xFFFFD740, 14, Typeface.create(Typeface.SERIF, Typeface.BOLD)),
                PRESSED_COLOR, SECONDARY_PRESSED_COLOR, backgroundRes);
    }

    /**
     * Works out the key size so that a row of keys fills the screen width. The height is at most
     * 0.8 of the width and leaves the rows within KEYBOARD_SHARE of the screen height. decor is not
     * laid out yet when onCreate calls this, so only the metrics are used.
     */
    public final void init(DisplayMetrics dm, View decor) {
        // Both margins of a key in pixels. At density 3 this is 2*(int)(6.5) = 12.
        int margins = 2 * (int) (KEY_MARGIN_DP * dm.density + .5f);
        // Math.max(1, ...) keeps the sizes positive even when the metrics are too small to hold
        // the margins.
        int width = Math.max(1, (dm.widthPixels - COLUMNS * margins) / COLUMNS);
        // For example, 1080x1920 at density 3: width (1080-60)/5 = 204, fitHeight 1152/6-12 = 180,
        // so height = min(163, 180) = 163.
        int fitHeight = (int) (dm.heightPixels * KEYBOARD_SHARE) / ROWS - margins;
        int height = Math.max(1, Math.min((int) (width * .8f), fitHeight));
        buttonSize = new Size(width, height);
    }

    /**
     * Null until init has run.
     */
    public final Size getButtonSize() {
        return buttonSize;
    }

    /**
     * An index out of range gives the digit style.
     */
    public static ButtonStyle styleFor(int index) {
        return index >= 0 && index < keyStyles.length ? keyStyles[index] : keyStyles[0];
    }

    public static TextStyleSet getDisplayStyle() {
        return displayStyle;
    }
}
