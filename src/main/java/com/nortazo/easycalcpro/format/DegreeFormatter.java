/*
 * Converts an angle to degrees and renders it as degrees, minutes and seconds with the °, ′ and ″
 * signs, leaving out any minute or second part that is zero. Pasting reuses the displayed text.
 */
package com.nortazo.easycalcpro.format;

import android.content.Context;

import com.nortazo.easycalcpro.DisplayFormat;
import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.ValueMode;
import com.nortazo.easycalcpro.value.convert.AngleOps;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats the value to degree, minutes and seconds.
 */
public final class DegreeFormatter extends DisplayFormat {
	
	/**
	 * One builder is shared by every call and cleared at the start of each format, so concurrent
	 * calls would write into the same buffer.
	 */
	private final StringBuilder buffer = new StringBuilder(); 
	
	public DegreeFormatter(Context context) {
		super(context, R.string.typeDegree, new ValueMode[] {ValueMode.DEGREE, ValueMode.RADIANS}); 
	}

	@Override
	public final String format(CalcValue v) {
		try {
			v = AngleOps.toDegrees(v);
		} catch (EvalException e) {
			// A value that AngleOps cannot convert yields this message text instead of an
			// exception.
			return "DegreeFormater: wrong data type";
		}
		buffer.setLength(0);
		
		BigDecimal value = 
			v.value.setScale(8, RoundingMode.HALF_EVEN);
		if (value.signum() < 0) {
			value = value.negate();
			buffer.append('-');
		}
		BigDecimal degree = value.setScale(0, RoundingMode.DOWN);
		// Whole seconds are taken from the fractional degree, rounded half-down. A fraction just
		// below 1 can round up to 3600, which the next lines carry into one more degree.
		int seconds = value.subtract(degree).
			multiply(CalcValue.SECONDS_PER_HOUR).setScale(0, RoundingMode.HALF_DOWN).intValue();
		// Seconds that round up to a whole hour carry into the next degree.
		degree = degree.add(BigDecimal.valueOf(seconds / 3600));
		seconds %= 3600;
		buffer.append(degree.toString()).append('\u00B0');
		// A whole-degree value prints only the degree part. If minutes are zero but seconds are
		// not, only degrees and seconds are printed.
		if (seconds != 0) {
			int minutes = seconds / 60;
			if (minutes != 0) {
				buffer.append(minutes).append('\u2032');
			}
			seconds = seconds % 60;
			if (seconds != 0) {
				buffer.append(seconds).append('\u2033');
			}
		}
		return buffer.toString();
	}

	/** Format the given calc value to a format usable for paste operations */
	@Override
	public final String formatForPaste(final CalcValue value) {
		return this.format(value);
	}

}
