/*
 * Builds a scrollable vertical list of tappable text rows in code and shows it as a dialog.
 * Callers chain addItem for each QuickActionItem, may call useLargeText and setAnchorView, and
 * then show the dialog. Each row stores its item as the view tag, so the single onClick handler
 * can recover which item was tapped and forward it to that item's own listener.
 */
package com.nortazo.easycalcpro;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pop-up list of actions built in code, one row per item with its icon and title. Tapping a row
 * dismisses the dialog and then tells the item's listener.
 */
public final class QuickActionDialog extends Dialog implements View.OnClickListener {
    /**
     * Vertical container of the rows. Its only children are the TextViews that addItem creates,
     * and useLargeText relies on this when it casts them.
     */
    private final LinearLayout list;
    /**
     * Item text size in sp.
     */
    private float textSize = 18;
    private final int padding;

    public QuickActionDialog(Context context) {
        this(context, 0);
    }

    /**
     * A titleRes of 0 gives a dialog without a title.
     */
    public QuickActionDialog(Context context, int titleRes) {
        super(context);
        // The no-title feature has to be requested before setContentView below; the window does
        // not accept it once content is set.
        if (titleRes == 0)
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        else
            setTitle(titleRes);

        // 8 dp converted to pixels and rounded to the nearest value: at density 2.75, 8*2.75+.5 =
        // 22.5, which truncates to 22.
        padding = (int) (8 * context.getResources().getDisplayMetrics().density + .5f);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Wrapping the list in a ScrollView keeps every row of a long action list reachable on
        // short screens.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
        setCanceledOnTouchOutside(true);
    }

    public final QuickActionDialog addItem(QuickActionItem item) {
        TextView view = new TextView(getContext());
        view.setText(item.title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        view.setCompoundDrawablePadding(padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, padding, 2 * padding, padding);
        view.setTag(item);
        view.setOnClickListener(this);
        list.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Larger item text, for this and later items.
     */
    public final QuickActionDialog useLargeText() {
        textSize = 24;
        for (int i = 0, n = list.getChildCount(); i < n; i++)
            ((TextView) list.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return this;
    }

    /**
     * Places the dialog just below the anchor's left edge. The window manager keeps it on screen.
     */
    public final void setAnchorView(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // TOP|LEFT gravity makes x and y offsets from the top-left corner instead of from the
        // centre.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = location[0];
        params.y = location[1] + anchor.getHeight();
        window.setAttributes(params);
    }

    @Override
    public final void onClick(View v) {
        QuickActionItem item = (QuickActionItem) v.getTag();
        // The dialog is dismissed first, so the listener runs with it already closed, for example
        // when the listener opens another dialog.
        dismiss();
        item.listener.onActionSelected(item);
    }
}
