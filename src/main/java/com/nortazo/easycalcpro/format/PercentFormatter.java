package com.nortazo.easycalcpro.format;

import android.content.Context;

import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;

/** Format for percent values */
public final class PercentFormatter extends NumberFormatter {
	
	public PercentFormatter(Context context) {
		super(context, R.string.typePercent, false, new ValueMode[] { ValueMode.PERCENT } ); 
	}
	
	public PercentFormatter(Context context, ValueMode[] modes) {
		super(context, R.string.typePercent, false, modes); 
		// This form always caps the shown value at 2 decimals.
		this.decimals = 2;
	}

	@Override
	public final String format(CalcValue v) {
		// percent is between 0 .. 100 : the user works with general format (0 .. 1)
		if (v.mode == ValueMode.GENERAL) {
			v = new CalcValue(ValueMode.GENERAL, v.value.movePointRight(2));
		}
		return new StringBuilder().append(super.format(v)).append('%').toString();
	}

	/** Format the given calc value to a format usable for paste operations */
	@Override
	public final String formatForPaste(CalcValue value) {
		// percent is between 0 .. 100 : the user works with general format (0 .. 1)
		if (value.mode == ValueMode.GENERAL) {
			// Same scaling as format, but without group separators, so the text can be parsed.
			value = new CalcValue(ValueMode.GENERAL, value.value.movePointRight(2));
		}
		return new StringBuilder().
				append(super.formatForPaste(value)).
				append('%').
				toString();
	}

}
