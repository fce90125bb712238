/*
 * Measures and draws text directly with the paint, using either the text's ink bounds or the
 * font's ascent and descent.
 */
package com.nortazo.easycalcpro;

import android.graphics.Canvas;
import android.text.TextPaint;

final class PlainTextLabel extends TextLabel {
	private final boolean useInkBounds;
	CharSequence text;

	public PlainTextLabel(MyCalcButton button, CharSequence text, TextPaint paint, boolean useInkBounds) {
		super(button, paint);
		this.useInkBounds = useInkBounds;
		this.text = text;
	}

	@Override
	public final void measure() {
		TextPaint paint = this.paint;
		if (useInkBounds) {
			// tmpRect is a shared static buffer, so it is locked while it is filled and read.
			synchronized (MyCalcButton.tmpRect) {
				paint.getTextBounds(text.toString(), 0, text.length(), MyCalcButton.tmpRect);
				width = MyCalcButton.tmpRect.width();
				ascent = MyCalcButton.tmpRect.top;
				descent = MyCalcButton.tmpRect.bottom;
			}
		} else {
			ascent = paint.ascent();
			descent = paint.descent();
			width = paint.measureText(text.toString());
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		// ascent is negative, so y - ascent is the baseline: y 10 with ascent -20 draws at 30,
		// which leaves y as the top.
		canvas.drawText(text, 0, text.length(), x, y - ascent, paint);
	}

	@Override
	final CharSequence getText() {
		return text;
	}
}
