/*
 * Resolves an action's title text and optional icon from resources once, at construction, and
 * keeps the listener that QuickActionDialog calls when the row is tapped.
 */
package com.nortazo.easycalcpro;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionDialog. Listeners tell items apart by titleRes.
 */
public final class QuickActionItem {
    public final int titleRes;
    final CharSequence title;
    /**
     * Null for an item without an icon.
     */
    final Drawable icon;
    final QuickActionListener listener;

    public QuickActionItem(Resources res, int titleRes, int iconRes, QuickActionListener listener) {
        this.titleRes = titleRes;
        title = res.getText(titleRes);
        // An iconRes of 0 means no icon, and the dialog then sets no left drawable.
        icon = iconRes != 0 ? res.getDrawable(iconRes) : null;
        this.listener = listener;
    }

    public QuickActionItem(Resources res, int titleRes, QuickActionListener listener) {
        this(res, titleRes, 0, listener);
    }
}
