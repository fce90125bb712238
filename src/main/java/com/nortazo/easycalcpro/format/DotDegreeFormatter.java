/*
 * Converts an angle to degrees and renders it as whole degrees plus minutes rounded to three
 * decimals. The minute sign goes either after the decimal minutes or between the whole minutes and
 * their decimals. Pasting reuses the displayed text.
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
 * Formats the value to degrees and decimal minutes.
 */
public final class DotDegreeFormatter extends DisplayFormat {
	
	private final StringBuilder buffer = new StringBuilder();
	/**
	 * True gives a form like 12°30.5′; false places the minute sign before the decimals, as in
	 * 12°30′.5.
	 */
	private final boolean decimalMinutes; 
	
	public DotDegreeFormatter(Context context, boolean decimalMinutes) {
		super(context, 
			(decimalMinutes) ? R.string.fmtDegeeDM : R.string.fmtDegeeDM2,
					new ValueMode[] {ValueMode.DEGREE, ValueMode.RADIANS});
		this.decimalMinutes = decimalMinutes;
	}

	@Override
	public final String format(CalcValue v) {
		try {
			v = AngleOps.toDegrees(v);
		} catch (EvalException e) {
			return "DotDegreeFormater: wrong data type";
		}
		buffer.setLength(0);
		
		BigDecimal value =
			v.value.setScale(8, RoundingMode.HALF_EVEN);
		if (value.signum() < 0) {
			value = value.negate();
			buffer.append('-');
		}
		
		BigDecimal degree = value.setScale(0, RoundingMode.DOWN);
		BigDecimal rest = value.subtract(degree);
		// Minutes are kept to three decimals and rounded half-down. A fraction just below one
		// degree can round up to a full sixty, which the check below carries into the degree.
		BigDecimal minutes = rest.multiply(CalcValue.SIXTY).setScale(3, RoundingMode.HALF_DOWN);
		// Minutes that round up to 60 carry into the next degree.
		if (minutes.compareTo(CalcValue.SIXTY) >= 0) {
			degree = degree.add(BigDecimal.ONE);
			minutes = minutes.subtract(CalcValue.SIXTY);
		}
		buffer.append(degree.toString()).append('\u00B0');
		minutes = minutes.stripTrailingZeros();
		if (minutes.compareTo(BigDecimal.ZERO) != 0) {
			// stripTrailingZeros turns 30.000 into 3E+1. Resetting the scale to 0 restores the
			// plain text 30 before it is appended.
			if (minutes.scale() < 0) { 
				minutes = minutes.setScale(0);
			}
			if (this.decimalMinutes) {
				buffer.append(minutes.toString()).append('\u2032');
			} else {
				// minute sign between the whole minutes and their decimals
				String s = minutes.toString();
				int pos = s.indexOf('.');
				// A string that starts with the point is written as 0′ followed by the decimals.
				// Without a point, the sign simply follows the whole minutes.
				if (pos == 0) {
					buffer.append("0\u2032").append(s);
				} else if (pos > 0) {
					buffer.append(s.substring(0, pos)).append('\u2032').append(s.substring(pos));
				} else {
					buffer.append(s).append('\u2032');
				}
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
