package com.nortazo.easycalcpro.format;

import com.nortazo.easycalcpro.DisplayFormat;
import com.nortazo.easycalcpro.EasyCalcProActivity;
import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;

import java.math.RoundingMode;

/**
 * Formats the number to any arbitrary numeral base.
 */
public final class BaseFormatter extends DisplayFormat {
	
	private final int radix;
	
	public BaseFormatter(EasyCalcProActivity activity, int radix) {
		super(activity.getResources().getString(R.string.base) + " " + radix, new ValueMode[] {ValueMode.GENERAL});
		this.radix = radix;
	}

	@Override
	public final String format(CalcValue value) {
		// Fraction digits are truncated toward zero; radixes above 10 use lowercase letters.
		return value.value.toBigInteger().toString(this.radix);
	}
	
	/** Format the given calc value to a format usable for paste operations */
	@Override
	public final String formatForPaste(final CalcValue value) {
		// The paste text is the decimal integer, not the radix digits, so it can be parsed back.
		return value.value.setScale(0, RoundingMode.DOWN).toString();
	}

}
