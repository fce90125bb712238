/*
 * Converts a degree or radian value to radians and shows it rounded to the precision in
 * Settings.mathContext. Pasting reuses the displayed text.
 */
package com.nortazo.easycalcpro.format;

import android.content.Context;

import com.nortazo.easycalcpro.DisplayFormat;
import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.Settings;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.ValueMode;
import com.nortazo.easycalcpro.value.convert.AngleOps;

/**
 * Formats the value in radians.
 */
public final class RadianFormatter extends DisplayFormat {
	
	public RadianFormatter(Context context) {
		super(context, R.string.typeRadian, new ValueMode[] {ValueMode.DEGREE, ValueMode.RADIANS}); 
	}

	@Override
	public final String format(CalcValue v) {
		try {
			v = AngleOps.toRadians(v);
		} catch (EvalException e) {
			// A value that AngleOps cannot convert yields this message text instead of an
			// exception.
			return "RadiansFormater: wrong data type";
		}
		// Stripping trailing zeros can make toString use exponent notation: a result that rounds
		// to 100 prints as 1E+2.
		return 
			v.value.
				round(Settings.mathContext).
				stripTrailingZeros().
				toString();
	}
	
	/** Format the given calc value to a format usable for paste operations */
	@Override
	public final String formatForPaste(final CalcValue value) {
		return this.format(value);
	}

}
