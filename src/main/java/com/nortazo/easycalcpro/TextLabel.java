/*
 * Base for a button's text label. Subclasses fill width, ascent and descent in measure, and the
 * owner sets x and y. Drawing, line height and per-character bounds build on those values.
 */
package com.nortazo.easycalcpro;

import android.graphics.Canvas;
import android.text.TextPaint;

abstract class TextLabel {
	final TextPaint paint;
	final MyCalcButton button;
	float ascent;
	float descent;
	float width;

	float x, y;

	TextLabel(MyCalcButton button, TextPaint paint) {
		this.button = button;
		this.paint = paint;
	}

	public abstract void measure();

	public abstract void draw(Canvas canvas);

	abstract CharSequence getText();

	public final int fillCharPositions(float[] chars, boolean useInkBounds) {
		String text = getText().toString();
		// Each character takes two slots, so a 10-float array covers at most 5 characters.
		int length = Math.min(chars.length / 2, text.length());
		for (int i = 0; i < length; i++) {
			synchronized (MyCalcButton.tmpRect) {
				paint.getTextBounds(text, i, i + 1, MyCalcButton.tmpRect);
				chars[i * 2] = MyCalcButton.tmpRect.width();
				chars[i * 2 + 1] = useInkBounds ? MyCalcButton.tmpRect.top : MyCalcButton.tmpRect.bottom;
			}
		}
		return length;
	}

	public float getLineHeight() {
		// ascent is negative, so this is the full height, e.g. 5 - (-20) = 25.
		return descent - ascent;
	}

	public final float getTextTop() {
		return y - ascent;
	}

	@Override
	public String toString() {
		return super.toString() + ": " + getText();
	}

}
