package com.nortazo.easycalcpro.format;

import android.content.Context;

import com.nortazo.easycalcpro.DisplayFormat;
import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.Settings;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Generic Number format display for general values */
public class NumberFormatter extends DisplayFormat {
	
	public static final ValueMode[] generalTypes = new ValueMode[] {ValueMode.GENERAL};
	
	/**
	 * Digits per group between separators.
	 */
	final int groupSize = 3;
	private boolean skipRounding = false;
	/**
	 * -1 means no decimal limit.
	 */
	int decimals = -1; 
	int radix = 10;
	
	/** General display format: decimal format with group separator */
	public NumberFormatter(final Context context) {
		super(context, R.string.fmtTitleNumber, VALUE_TYPES);
	}
	
	/** Long number display format: decimal format with group separator and full numer of digits */
	public NumberFormatter(final Context context, final byte flags) {
		super(context, R.string.fmtTitleLongNumber, VALUE_TYPES);
		this.skipRounding = true;
	}
	
	/** Custom number display format: decimal format with group separator and user defined number of digits */
	public NumberFormatter(final Context context, final int decimals) {
		super(context.getResources().getString(R.string.ledRound) + " " + decimals, generalTypes);
		this.decimals = decimals;
	}
	
	public NumberFormatter(final Context context,
			           final int title,
			           final boolean skipRounding,
			           final ValueMode[] modes) {
		super(context, title, modes);
		this.skipRounding = skipRounding;
	}
	
	private String formatNumber(CalcValue v) {
		return this.formatDecimal(v.value);
	}
	
	
	@Override
	public String format(CalcValue v) {
		String fs;
		// A separator of 0 means no grouping.
		if (Settings.groupSeparator == 0) {
			fs = this.formatNumber(v);
		} else {
			fs = this.formatNumber(v);
			char separator = Settings.groupSeparator;
			// split fs into sign, integer digits and the rest
			int p = fs.indexOf('.');
			if (p < 0) {
				 p = fs.indexOf('E'); // scientific format ?
				 if (p >= 0) {
					 return fs;
		 		 } else {
					 p = fs.length();
				 }
			}
			boolean negativ = fs.startsWith("-");
			String s = fs.substring((negativ)?1:0, p);
			int firstSize = s.length();
			// E.g. 1234567: 7 digits, 2 separators, a leading group of 1, output "1,234,567".
			int groups = (firstSize - 1) / this.groupSize;
			if (groups > 0) {
				char[] ia = s.toCharArray();
				char[] oa = new char[firstSize + groups];
				int start = 0;
				int end;
				// The leading group is a full 3 digits when the length divides by 3, otherwise the
				// remainder.
				switch (firstSize % this.groupSize) {
				case 0 : 
					System.arraycopy(ia, 0, oa, 0, this.groupSize);
					end = this.groupSize;
					start = end;
					break;
				default: 
					System.arraycopy(ia, 0, oa, 0, start = end = (firstSize % this.groupSize));
					break;
				}
				int j = end + 1;
				while (j < oa.length) {
					// Each separator goes just after the previous group, and the next 3 digits
					// follow it.
					oa[end] = separator;
					System.arraycopy(ia, start, oa, j, this.groupSize);
					start += this.groupSize;
					end += this.groupSize + 1;
					j = end + 1;
				}	
				fs = new StringBuilder().
					append(fs.substring(0, (negativ)?1:0)).
					append(String.valueOf(oa)).
					append(fs.substring(p))
					.toString();
			}
		}
		return fs;
	}
	
	
	public final String formatDecimal(final BigDecimal bd) {
		// Rounded to the configured precision unless skipRounding is set.
		BigDecimal value = (!this.skipRounding) ? 
				           bd.round(Settings.mathContext).stripTrailingZeros() : 
				           bd;
		int scale = value.scale();
		// don't have more decimals then wanted
		if (scale > 0 && this.decimals >= 0 && scale > this.decimals) {
			value = value.setScale(this.decimals, RoundingMode.HALF_UP).stripTrailingZeros();
			scale = value.scale();
		}
		// A negative scale such as 1.2E+3 is written out as 1200 when all digits fit the
		// precision.
		if (scale < 0 &&
				value.precision() - scale <= Settings.mathContext.getPrecision()) {
			// no "E" behind the number needed - use BigInteger representation
			value = value.setScale(0);
		} else if (value.precision() > Settings.mathContext.getPrecision()) {
			// too many digits: strip the trailing zeros
			value = value.stripTrailingZeros();
		}
		// Zero of any scale prints as "0".
		if (BigDecimal.ZERO.compareTo(value) == 0) {
			return "0";
		}
		// drop leading zeros
		final char[] chars = value.toString().toCharArray();
		int i = 0;
		int erg = chars.length - 1;
		// Leading zeros are skipped, but never the one before '.' or 'E', so "0.5" is kept.
		while (chars[i] == '0' && i < erg && chars[i + 1] != '.' && chars[i + 1] != 'E') {
			i++;
		}
		return new String(chars, i, erg - i + 1);
	}
	
	/** Format the given calc value to a format usable for paste operations */
	@Override
	public String formatForPaste(final CalcValue value) {
		return this.formatNumber(value);
	}

}
