/*
 * Shows DATE-mode values, held as a number of days, through the DateFormat given to the
 * constructor. For pasting, it writes the value as a date(...) call.
 */
package com.nortazo.easycalcpro.format;

import android.content.Context;

import com.nortazo.easycalcpro.DisplayFormat;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;
import com.nortazo.easycalcpro.value.convert.DateOps;

import java.math.RoundingMode;
import java.text.DateFormat;

/** Format for date values */
public final class DateFormatter extends DisplayFormat {
	
	private final DateFormat dateFormat;
	
	public DateFormatter(Context context, int name, DateFormat dateFormat) {
		super(context, name, new ValueMode[] { ValueMode.DATE } ); 
		this.dateFormat = dateFormat;
	}

	@Override
	public final String format(CalcValue value) {
		// Days are scaled to milliseconds. longValue drops any fraction of a millisecond, and
		// DateFormat.format accepts the resulting long as a Number.
		long time = value.value.multiply(DateOps.MILLIS_PER_DAY).longValue();
		return this.dateFormat.format(time);
	}
	
	/** Format the given calc value to a format usable for paste operations */
	@Override
	public final String formatForPaste(final CalcValue value) {
		StringBuilder b = new StringBuilder();
		b.append("date");
		b.append('(');
		// Rounds the day count to five decimals and strips trailing zeros, so 2.500000 becomes 2.5
		// and the paste text is date(2.5).
		b.append(value.value.setScale(5, RoundingMode.HALF_EVEN).stripTrailingZeros());
		b.append(')');
		return b.toString();
	}

}
