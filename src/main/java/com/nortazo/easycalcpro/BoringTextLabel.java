package com.nortazo.easycalcpro;

import android.graphics.Canvas;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;

final class BoringTextLabel extends TextLabel {
	private BoringLayout layout;

	public BoringTextLabel(MyCalcButton button, CharSequence text, TextPaint paint) {
		super(button, paint);
		// Expects text that isBoring accepts, since the metrics feed straight into the fields and
		// the layout without a check.
		BoringLayout.Metrics metrics = BoringLayout.isBoring(text, paint);
		width = metrics.width;
		ascent = metrics.ascent;
		descent = metrics.descent;
		layout = new BoringLayout(text, paint, button.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, metrics, false);
	}

	@Override
	public final void measure() {
		ascent = layout.getLineAscent(0);
		descent = layout.getLineDescent(0);
		width = layout.getLineWidth(0);
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.translate(-x, -y);
	}

	@Override
	final CharSequence getText() {
		return layout.getText();
	}

	@Override
	public final float getLineHeight() {
		// A 1.2 factor on the base height, e.g. ascent -20 and descent 5 give 25, then 30.
		return super.getLineHeight() * 1.2f;
	}
}
