/*
 * Switches between two text views: current holds the value, and next takes a new result.
 * showNewResult writes into next and slides it in downward, while restoreResult writes into
 * current, posts an auto-sizer and slides back up. showingNext records which child is on screen,
 * so each switch happens once. Animations and text height come from onSizeChanged, and the style
 * comes from StyleManager when the context is a ThemeProvider.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class ResultLine extends ViewSwitcher {

public ResultLine(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (context instanceof ThemeProvider) {
        ((ThemeProvider) context).getStyles();
        style = StyleManager.getDisplayStyle();
    }

}

private TextStyleSet style;
private TextView current, next;
private boolean showingNext;
TranslateAnimation inAnimUp, outAnimUp, inAnimDown, outAnimDown;
int textHeight, textSizePx;

public final CharSequence getText() {
    return current.getText();
}

@Override protected void onFinishInflate() {
    super.onFinishInflate();
    current = (TextView) getCurrentView();
    next = (TextView) getNextView();
    if (style!=null) {
        TextStyleSet s = style;
        s.mainStyle.applyTo(current);
        s.hintStyle.applyTo(next);
        // compactTextSize is in sp; for example, 20 sp at a scale of 1.5 gives 30 px.
        textSizePx = (int) (s.compactTextSize * getResources().getDisplayMetrics().scaledDensity + .5f);
        invalidate();
    }
}

@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Every slide moves one full height: up-switches enter from below and leave above, and
    // down-switches do the reverse.
    inAnimUp = new TranslateAnimation(0, 0, h, 0);
    inAnimUp.setDuration(500);
    outAnimUp = new TranslateAnimation(0, 0, 0, -h);
    outAnimUp.setDuration(500);
    inAnimDown = new TranslateAnimation(0, 0, -h, 0);
    inAnimDown.setDuration(500);
    outAnimDown = new TranslateAnimation(0, 0, 0, h);
    outAnimDown.setDuration(500);

    TextView tv = current;
    textHeight = h-tv.getCompoundPaddingTop();
    textHeight -= tv.getCompoundPaddingBottom();
}

public final void restoreResult(CharSequence text) {
    TextView tv = current;
    // Text that hasn't changed skips setText and resizing. The sizer is posted, so it runs on the
    // UI thread after this call returns.
    if (!text.equals(tv.getText())) {
        tv.setText(text);
        tv.post(new ResultLineAutoSizer(this, tv));
    }

    if (showingNext) {
        showingNext = false;
        setInAnimation(inAnimUp);
        setOutAnimation(outAnimUp);
        showPrevious();
    }
}

public final void setValueClickListener(OnClickListener l) {
    current.setOnClickListener(l);
}

public final void setValueLongClickListener(OnLongClickListener l) {
    current.setOnLongClickListener(l);
}

public final void showNewResult(CharSequence text) {
    next.setText(text);
    if (!showingNext) {
        showingNext = true;
        setInAnimation(inAnimDown);
        setOutAnimation(outAnimDown);
        showNext();
    }
}
}
