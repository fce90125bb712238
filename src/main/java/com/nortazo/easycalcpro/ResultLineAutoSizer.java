/*
 * Chooses the result line's text size by measuring the current text at the display style's main
 * size and comparing it with the view's inner width.
 */
package com.nortazo.easycalcpro;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Posted after a new result: a result too wide for the line at the main size takes the line's
 * compact size, any other result the main size.
 */
final class ResultLineAutoSizer implements Runnable {

    ResultLineAutoSizer(ResultLine line, TextView view) {
        this.line = line;
        this.view = view;
    }

    final ResultLine line;
    final TextView view;

    @Override
    public final void run() {
        // Without a display style the line has no compact size and keeps its own text size.
        if (line.textSizePx <= 0) return;

        float mainSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                StyleManager.getDisplayStyle().mainStyle.size, view.getResources().getDisplayMetrics());
        // The width left for text once compound padding is removed, so drawables and padding are
        // not counted as room for text.
        int available = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();

        // A view not laid out yet (width 0) keeps the main size.
        boolean tooWide = false;
        if (available > 0) {
            // The view's paint is copied before measuring, so setting the size on the copy leaves
            // the view's own paint unchanged.
            TextPaint paint = new TextPaint(view.getPaint());
            paint.setTextSize(mainSize);
            CharSequence text = view.getText();
            tooWide = paint.measureText(text, 0, text.length()) > available;
        }
        // For example, text measuring 300 px with 250 px available takes textSizePx, while text
        // measuring 200 px keeps the main size.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tooWide ? line.textSizePx : mainSize);
    }
}
