/*
 * Draws a calculator key with a centered primary label and an optional smaller secondary label to
 * its upper right. The constructor reads scales, alignment, labels and style from XML attributes,
 * and from a ThemeProvider context it takes the shared key size, style and handler. onSizeChanged
 * then runs layoutLabels to fit and place the labels. Press changes swap label colors and start a
 * 400 ms fade back that onDraw plays, and click and long click report the primary or secondary
 * resource id to the handler.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyCalcButton extends View {

public MyCalcButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);

    TextPaint pp;
    pp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    pp.setTextSize(14);
    pp.setColor(0xFFffff00);
    pp.setStyle(Paint.Style.STROKE);
    pp.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
    secondaryPaint = pp;

    pp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    pp.setTextSize(22);
    pp.setColor(0xFFffffff);
    pp.setStyle(Paint.Style.STROKE);
    pp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    primaryPaint = pp;

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCalcButton);
    widthScale = a.getFloat(R.styleable.MyCalcButton_widthScale, 1);
    heightScale = a.getFloat(R.styleable.MyCalcButton_heightScale, 1);
    align = a.getInt(R.styleable.MyCalcButton_align, 0);
    // The secondary label is read only when a primary exists. Text with spans becomes a
    // BoringTextLabel, and plain text becomes a PlainTextLabel that honours its noOffset flag.
    int labelRes = a.getResourceId(R.styleable.MyCalcButton_primaryLabel, -1);
    if (labelRes!=-1) {
        Resources res = getResources();
        CharSequence text = res.getText(labelRes);

        primaryResId = labelRes;

        boolean noOffset = a.getBoolean(R.styleable.MyCalcButton_primaryNoOffset, false);
        if (text instanceof Spanned)
            primaryLabel = new BoringTextLabel(this, text, primaryPaint);
        else
            primaryLabel = new PlainTextLabel(this, text, primaryPaint, noOffset);

        labelRes = a.getResourceId(R.styleable.MyCalcButton_secondaryLabel, -1);
        if (labelRes!=-1) {
            secondaryResId = labelRes;
            text = res.getText(secondaryResId);
            noOffset = a.getBoolean(R.styleable.MyCalcButton_secondaryNoOffset, false);
            if (text instanceof Spanned)
                secondaryLabel = new BoringTextLabel(this, text, secondaryPaint);
            else
                secondaryLabel = new PlainTextLabel(this, text, secondaryPaint, noOffset);
            setLongClickable(true);
        }
    }
    styleIndex = a.getInt(R.styleable.MyCalcButton_styleIndex, 0);
    // Text sizes are fractions of the shared key height, with a default of 0; for example, 0.4 on
    // a 100 px key gives 40 px text.
    secondaryTextSize = a.getFloat(R.styleable.MyCalcButton_secondaryTextSize, 0);
    primaryTextSize = a.getFloat(R.styleable.MyCalcButton_primaryTextSize, 0);
    a.recycle();

    // Without a ThemeProvider context, size, style and listener stay null. Size is then taken from
    // the first onSizeChanged, and presses leave the colors as they are.
    if (context instanceof ThemeProvider) {
        ThemeProvider app = (ThemeProvider) context;
        size = app.getStyles().getButtonSize();
        style = StyleManager.styleFor(styleIndex);
        listener = app.getButtonHandler();
    }
}

private ButtonHandler listener;
private ButtonStyle style;
ColorGradient fader = new ColorGradient();
private Size size;
private int primaryResId, secondaryResId, styleIndex;
private TextLabel primaryLabel, secondaryLabel;
private int align;
private float widthScale, heightScale;
protected TextPaint secondaryPaint, primaryPaint;
private boolean pressed;
private float primaryTextSize, secondaryTextSize;
/**
 * 4 dp in pixels, the smallest gap allowed between the two labels.
 */
private final float padding = 4 * getResources().getDisplayMetrics().density;
private long pressTime = -1;

/**
 * Scratch arrays shared by all buttons for computeGap, used only while holding the tmpRect lock,
 * with two floats per glyph.
 */
static final Rect tmpRect = new Rect();
static final float boundsA[] = new float[4*4];
static final float boundsB[] = new float[4*4];

// Smallest vertical distance between horizontally overlapping glyphs of both labels.
private float computeGap() {
    float gap = 100;
    if ((primaryLabel!=null) && (secondaryLabel!=null)) {
        synchronized (tmpRect) {
            final float[] boundsA = MyCalcButton.boundsA;
            final float[] boundsB = MyCalcButton.boundsB;
            // Each glyph fills in a width and a vertical offset from its label's text top, so the
            // returned glyph count is doubled to get the number of floats.
            int floatCount1 = primaryLabel.fillCharPositions(boundsA, true) * 2;
            int floatCount2 = secondaryLabel.fillCharPositions(boundsB, false) * 2;
            float x1 = primaryLabel.x;
            float x2 = secondaryLabel.x;
            float y1 = primaryLabel.getTextTop();
            float y2 = secondaryLabel.getTextTop();
            int i1, i2;
            // Sweeps both rows from left to right like a merge, with x1 and x2 as the left edges
            // of the current glyphs. A primary glyph that ends before the secondary glyph starts
            // is skipped. Horizontally overlapping glyphs give a gap candidate, and whichever
            // glyph ends first advances.
            for (i1=i2=0; i1<floatCount1 && i2<floatCount2; ) {
                float endA = x1 + boundsA[i1];
                if (endA<x2) {
                    i1+=2;
                    x1 = endA;
                    continue;
                }
                float endB = x2 + boundsB[i2];
                if (!(endB<x1)) {
                    // For example, a primary glyph edge at 30 and a secondary one at 22 give a gap
                    // of 8.
                    float val = boundsA[i1+1]+y1-boundsB[i2+1]-y2;
                    if (val<gap) gap = val;
                    if (endA<endB) {
                        i1+=2;
                        x1 = endA;
                        continue;
                    }
                }
                i2+=2;
                x2 = endB;
            }
        }
    }
    return gap;
}

/**
 * Rebuilds the primary label only for a new id, always without noOffset, then lays out the labels
 * again and redraws.
 */
public final void setLabelRes(int id) {
    if (primaryResId!=id) {
        Resources r = getResources();
        CharSequence text = r.getText(id);
        primaryResId = id;
        if (text instanceof Spanned)
            primaryLabel = new BoringTextLabel(this, text, primaryPaint);
        else
            primaryLabel = new PlainTextLabel(this, text, primaryPaint, false);
        layoutLabels();
        invalidate();
    }
}

private void layoutLabels() {
    TextLabel label1 = primaryLabel;
    if (label1==null) return;
    TextLabel label2 = secondaryLabel;
    int w = getWidth();
    int h = getHeight();
    int bL = getPaddingLeft();
    int bR = getPaddingRight();
    int bT = getPaddingTop();
    int bB = getPaddingBottom();
    int width = w - bL - bR;
    // Text sizes follow the shared key height rather than this key's own height, so tall keys get
    // the same text size as single ones.
    float f1 = primaryTextSize * size.height;
    float f2 = secondaryTextSize * size.height;
    primaryPaint.setTextSize(f1);
    label1.measure();
    // Text that is too wide is scaled down in proportion and floored, and one more pixel comes off
    // if rounding still overflows. For example, 40 px text measuring 120 in 90 px becomes 30 px.
    if (label1.width>width) {
        f1 = f1 * width/label1.width;
        f1 = (float) Math.floor(f1);
        primaryPaint.setTextSize(f1);
        label1.measure();
        if (label1.width>width) {
            primaryPaint.setTextSize(f1-1);
            label1.measure();
        }
    }
    // Centers the primary label in the padded area; for example, width 100, side paddings of 5 and
    // a label width of 40 give x 30.
    label1.x = 0.5f*(w-bR+bL-label1.width);
    label1.y = 0.5f*(h-bB+bT-label1.getLineHeight());
    if (label2!=null) {
        secondaryPaint.setTextSize(f2);
        label2.measure();

        // The secondary label is centered vertically between the top padding and the primary's y,
        // but never above the top padding. Horizontally it goes about midway between the primary's
        // right edge and the right padding, clamped so it ends inside that padding.
        label2.y = (label1.y+bT-label2.getLineHeight())*0.5f;
        if (label2.y < bT) {
            label2.y = bT;
        }
        label2.x = 0.5f*(w+label1.x+label1.width+bL-label2.width-bR);
        if (label2.x>w-bR-label2.width)
            label2.x = w-bR-label2.width;

        //do something with labels if they intersect
        if (align==0) {
            float gap = computeGap();
            if (gap<padding) {
                float x = label2.x - label1.width - padding;
                if (x<bL) {
                    label1.y -= (gap-padding);
                } else {
                    label1.x = x;
                }
            }
        } else if (align==1) {
            label1.x = label2.x - label1.width - padding;
        }
    }
}

/**
 * Acts only when the pressed state actually changes and a style exists. A press sets the pressed
 * colors at once and stops any fade. A release restores the secondary color and starts the
 * primary's fade from the pressed color.
 */
@Override
protected void drawableStateChanged() {
    super.drawableStateChanged();

    boolean flag = false;
    int[] states = getDrawableState();

    int index = states.length;
    while (index>0 && !flag) {
        if (states[index-1]==android.R.attr.state_pressed)
            flag = true;
        index-=1;
    }
    if (pressed != flag && style!=null) {
        if (flag) {
            pressTime = -1;
            primaryPaint.setColor(style.pressedColor);
            if (secondaryLabel!=null) {
                secondaryPaint.setColor(style.secondaryPressedColor);
            }
        } else {
            if (pressTime<0) {
                fader.setEndpoints(style.pressedColor, style.primaryStyle.color);
                invalidate();
            }
            pressTime = System.currentTimeMillis();
            if (secondaryLabel!=null) {
                secondaryPaint.setColor(style.secondaryStyle.color);
            }
        }
        pressed = flag;
        invalidate();
    }
}

/**
 * While a fade runs, each frame colors the primary by the elapsed fraction of 400 ms and redraws
 * 20 ms later; for example, 100 ms gives 0.25. At 400 ms the code sets the final color and ends
 * the fade.
 */
@Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (primaryLabel!=null) {
        if (pressTime!=-1) {
            int delta = (int) (System.currentTimeMillis() - pressTime);
            if (delta>=400) {
                primaryPaint.setColor(style.primaryStyle.color);
                pressTime = -1;
            } else {
                primaryPaint.setColor(fader.colorAt(delta/400f));
                postInvalidateDelayed(20);
            }
        }
        primaryLabel.draw(canvas);
        if (secondaryLabel!=null) {
            secondaryLabel.draw(canvas);
        }
    }
}

@Override protected void onFinishInflate() {
    super.onFinishInflate();

    if (style!=null) {
        ButtonStyle s = style;
        s.primaryStyle.applyTo(primaryPaint);
        s.secondaryStyle.applyTo(secondaryPaint);
        fader.setEndpoints(s.pressedColor, s.primaryStyle.color);
        if (s.backgroundRes!=0) setBackgroundResource(s.backgroundRes);
    }
}

/**
 * Without a shared size, normal measuring applies. Otherwise a key spanning several cells also
 * covers the margins between them: width 80, scale 2 and margins of 2 and 2 give 164. Scales above
 * 1 need margin layout params.
 */
@Override protected void onMeasure(int widthSpec, int heightSpec) {
    if (size==null)
        super.onMeasure(widthSpec, heightSpec);
    else {
        int width = (int) (size.width*widthScale+.5f);
        ViewGroup.MarginLayoutParams m = null;
        if (widthScale>1) {
            m = (ViewGroup.MarginLayoutParams) getLayoutParams();
            width += ((int)widthScale-1)*(m.leftMargin+m.rightMargin);
        }
        int ht = (int) (size.height*heightScale+.5f);
        if (heightScale>1) {
            if (m==null)
                m = (ViewGroup.MarginLayoutParams) getLayoutParams();
            ht += ((int)heightScale-1)*(m.topMargin+m.bottomMargin);
        }
        setMeasuredDimension(width, ht);
    }
}

@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (size==null)
        size = new Size(w, h);
    layoutLabels();
}

/**
 * Reports the primary id only when there is a handler and a positive id, and always claims the
 * click.
 */
@Override public boolean performClick() {
    super.performClick();
    if (listener!=null) {
        if (primaryResId>0) listener.onButton(primaryResId);
    }
    return true;
}

@Override public boolean performLongClick() {
    super.performLongClick();
    if (listener!=null) {
        if (secondaryResId>0) listener.onButton(secondaryResId);
    }
    return true;
}


}
