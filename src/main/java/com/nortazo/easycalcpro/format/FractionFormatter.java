package com.nortazo.easycalcpro.format;

import android.content.Context;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.MathConfig;
import com.nortazo.easycalcpro.value.ValueMode;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Formats the value as fraction.
 * The fraction may or may not be mixed (i.e. the integer part is split off).
 */
public final class FractionFormatter extends NumberFormatter { 
	
	private final boolean mixed;
	
	/**
	 * Static, so it is shared by every instance; no two instances may format at the same time.
	 */
	private static final StringBuilder buffer = new StringBuilder();
	private String lastResult;
	/**
	 * compareTo ignores scale, so 0.50 and 0.5 share one cached result.
	 */
	private BigDecimal lastValue = BigDecimal.ONE;
	
	public FractionFormatter(Context context, int nameID, ValueMode[] types, boolean mixed) {
		super(context, nameID, true, types);
		this.mixed = mixed;
	}

	/**
	 * Exact fraction for a terminating decimal: 0.75 becomes 75/100, and the gcd 25 reduces it to
	 * 3/4.
	 */
	private String formatFraction(BigDecimal value) {
		final int scale = value.scale();
		if (scale > 0) {
			BigDecimal a = value.movePointRight(scale);
			BigDecimal b = BigDecimal.ONE.movePointRight(scale);
			// reduce the fraction by the greatest common divisor (Euclidean algorithm)
			BigDecimal man = a;
			BigDecimal div = b;
			while (true) {
				// Once one side reaches zero, the other is the gcd; adding them picks the non-zero
				// one.
				if (man.compareTo(BigDecimal.ZERO) == 0 || div.compareTo(BigDecimal.ZERO) == 0) {
					man = man.add(div);
					break;
				}
				int comp = man.compareTo(div);
				if (comp > 0) { // man > div
					man = man.remainder(div);
				} else if (comp < 0) { // man < div
					div = div.remainder(man);
				} else {
					break;
				}
			}
			// man divides both exactly, so divide without a MathContext does not throw.
			a = a.divide(man);
			b = b.divide(man);
			return super.formatDecimal(a) + "/" + super.formatDecimal(b);
		} else {
			return super.formatDecimal(value);
		}
	}
	
	/**
	 * Builds continued-fraction convergents, each from r times the previous term plus the one
	 * before. It stops once a convergent equals the value to its own scale (at most 35 digits), or
	 * after 9 steps.
	 */
	private String formatApproximate(final BigDecimal value) {
		final MathContext mc = MathConfig.HIGH_PRECISION;
		
		BigDecimal wholeNumber = value.setScale(0, RoundingMode.DOWN);
		BigDecimal rest = value.subtract(wholeNumber);
		// a: numerators, b: denominators of the continued fraction convergents
		BigDecimal a1 = wholeNumber;
		BigDecimal a2 = BigDecimal.ONE;
		BigDecimal b1 = BigDecimal.ONE;
		BigDecimal b2 = BigDecimal.ZERO;
		final int scale = Math.min(value.scale(), 35);
		
		// calculate fractions until we are near enough or
		// at most 9 steps; a whole value has no rest and stays n/1
		for (int i = 1; i < 10 && rest.signum() != 0; i++) {
			// r is the next partial quotient, the whole part of 1/rest.
			BigDecimal r = BigDecimal.ONE.divide(rest, mc).setScale(0, RoundingMode.DOWN);
			rest = BigDecimal.ONE.divide(rest, mc).subtract(r);
			BigDecimal a0 = a1;
			BigDecimal b0 = b1;
			a1 = r.multiply(a0).add(a2);
			b1 = r.multiply(b0).add(b2);
			a2 = a0;
			b2 = b0;
			// format equal ?
			if (rest.compareTo(BigDecimal.ZERO) == 0 ||
					a1.divide(b1, mc).subtract(value).setScale(scale, RoundingMode.DOWN)
						.abs().compareTo(BigDecimal.ZERO) == 0) {
				break;
			}
		}
		// shorter format with high precision ?
		int precision = Math.min(a1.precision(), b1.precision());
		// When both parts exceed 6 digits, both are cut by the same power of ten, e.g.
		// 1234567/7654321 becomes 123456/765432.
		if (precision > 6) {
			a1 = a1.movePointLeft(precision - 6).setScale(0, RoundingMode.DOWN);
			b1 = b1.movePointLeft(precision - 6).setScale(0, RoundingMode.DOWN);
		}
		return super.formatDecimal(a1) + "/" + super.formatDecimal(b1);
	}

	@Override
	public final String format(CalcValue v) {
		final BigDecimal value = v.value;
		final int scale = value.scale();
		// Integers have nothing to turn into a fraction and use the plain number format.
		if (scale <= 0) {
			return super.format(v);
		}
		// result for last value already calculated ?
		if (this.lastResult != null && value.compareTo(this.lastValue) == 0) {
			return this.lastResult;
		}
		this.lastValue = value;
		
		// calc new result
		buffer.setLength(0);
		final BigDecimal val;
		final boolean neg;
		final String result;
		final int sign = value.signum();
		// The '-' goes into the buffer now; the branches below append to it or ignore it.
		if (sign < 0) { // value < 0
			val = value.negate();
			neg = true;
			buffer.append('-');
		} else if (sign > 0) { // value > 0
			val = value;
			neg = false;
		} else { 
			// value == 0
			this.lastResult = "0";
			return this.lastResult;
		}	

		final BigDecimal wholeNumber;
		if (this.mixed) { 
			wholeNumber  = val.setScale(0, RoundingMode.DOWN);
		} else {
			wholeNumber = BigDecimal.ZERO;
		}
		if (wholeNumber.compareTo(BigDecimal.ZERO) != 0) {
			// has whole number
			BigDecimal realRest = val.subtract(wholeNumber);
			String restF;
			// Up to 5 decimals give an exact reduced fraction; more decimals use the
			// approximation.
			if (scale <= 5) {
				restF = this.formatFraction(realRest);
			} else {
				// precision is the interessting part
				restF = this.formatApproximate(realRest);
			}
			// Negative mixed values are bracketed so the sign covers both parts: -(1+1/2).
			if (neg) {
				this.lastResult = buffer
										.append('(')
										.append(this.formatDecimal(wholeNumber))
										.append('+')
										.append(restF)
										.append(')')
										.toString();
			} else {
				this.lastResult = buffer
										.append(this.formatDecimal(wholeNumber))
										.append('+')
										.append(restF)
										.toString();
			}
		} else {
			// no whole number
			if (scale <= 5) {
				result = this.formatFraction(val);
			} else {
				// precision is the interessting part
				result = this.formatApproximate(val);
			}
			if (neg) {
				// The buffer already holds the '-' written above.
				this.lastResult = buffer.append(result).toString();
			} else {
				this.lastResult = result;
			}
		}
		return this.lastResult;
	}
	
	/** Format the given calc value to a format usable for paste operations */
	@Override
	public final String formatForPaste(final CalcValue value) {
		return this.format(value);
	}

}
