/*
 * Holds a number as a BigDecimal tagged with a ValueMode, with arithmetic that changes the
 * instance in place and returns it for chaining. Operators such as PercentOps and TimeOps call
 * these methods on their operands, so a caller that needs the old value must take copy() first.
 * Equality and hashing compare numbers by value, ignoring scale, and require the same mode.
 */
package com.nortazo.easycalcpro.value;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public final class CalcValue {

	public static final BigDecimal PI = new BigDecimal(Math.PI);
	public static final BigDecimal SIXTY = BigDecimal.valueOf(60);
	public static final BigDecimal SECONDS_PER_HOUR = BigDecimal.valueOf(3600);
	public static final BigDecimal HALF_TURN = BigDecimal.valueOf(180);

	public BigDecimal value;
	public ValueMode mode = ValueMode.GENERAL;

	public CalcValue(ValueMode aMode) {
		mode = aMode;
		value = BigDecimal.ZERO;
	}
	
	public CalcValue(ValueMode aMode, double dVal) {
		setModeValue(aMode, dVal);
	}
	
	public CalcValue(ValueMode aMode, String sVal) {
		mode = aMode;
		value = new BigDecimal(sVal);
	}

	public CalcValue(ValueMode aMode, StringBuilder sVal) {
		mode = aMode;
		value = new BigDecimal(sVal.toString());
	}

	public CalcValue(ValueMode aMode, BigDecimal bVal) {
		mode = aMode;
		value = bVal;
	}

	
	/**
	 * Reads what write() produces: the value as UTF text, then the mode ordinal as an int. The
	 * ordinal indexes ValueMode.values(), so reordering that enum changes the meaning of saved
	 * data.
	 */
	public CalcValue(DataInputStream in) throws IOException {
		value = new BigDecimal(in.readUTF());
		int iMode =in.readInt();
		mode = ValueMode.values()[iMode];
	}

	public static final void checkFinite(double str) throws EvalException {
		if (Double.isInfinite(str) || Double.isNaN(str)) throw new EvalException(ParseError.ARITHMETIC);  		
	}

	public static final BigDecimal toDecimal(double str) throws EvalException {
		if (Double.isInfinite(str) || Double.isNaN(str)) throw new EvalException(ParseError.ARITHMETIC);  		
		BigDecimal result = new BigDecimal(str);
		return result.setScale(15, BigDecimal.ROUND_HALF_DOWN).stripTrailingZeros();
	}

	
	/**
	 * Compares numerically, ignoring scale, so 2.0 against 2.00 gives 0; operands of different
	 * modes cannot be compared.
	 */
	public final int compareWith(CalcValue other) throws EvalException {
		if (mode != other.mode) throw new EvalException(ParseError.TYPE_MISMATCH);  
		return value.compareTo(other.value);
	}

	public final CalcValue negate() {
		value = value.negate();
		return this;
	}

	public final CalcValue divideByInt(int iTimes) {
		value = value.divide(BigDecimal.valueOf(iTimes), MathConfig.HIGH_PRECISION);
		return this;
	}

	
	public final CalcValue setMode(ValueMode aMode){
		mode = aMode;
		return this;
		
	}

	/**
	 * new BigDecimal(0.1) is exactly 0.1000000000000000055..., which rounds to 0.100000000000000
	 * at scale 15 and strips to 0.1. A zero result such as 1e-20 rounded to 0.000000000000000 is
	 * replaced by BigDecimal.ZERO so it does not keep scale 15.
	 */
	public final CalcValue setModeValue(ValueMode aMode, double dVal){
		 mode = aMode;
		 BigDecimal bVal = new BigDecimal(dVal);
		 bVal = bVal.setScale(15, BigDecimal.ROUND_HALF_DOWN);
		 if (BigDecimal.ZERO.compareTo(bVal) == 0) bVal = BigDecimal.ZERO;
		 else bVal = bVal.stripTrailingZeros();
		 value = bVal;
		 return this;
	}

	
	public final CalcValue divideBy(BigDecimal other) {
		value = value.divide(other, MathConfig.HIGH_PRECISION);
		return this;
	}

	@Override
	public final Object clone() {
		return copy();
	}

	
	public final void write(DataOutputStream out) throws IOException {
		out.writeUTF(value.toString());
		out.writeInt(mode.ordinal());
	}

	public final CalcValue roundToInteger(final int iMode) {
		if (value.scale() != 0) {
			value = value.setScale(0, iMode);
		}
		return this;
	}

	public final CalcValue add(CalcValue other) {
		value = value.add(other.value);
		return this;
	}

	public final CalcValue multiplyBy(BigDecimal other) {
		value = value.multiply(other);
		return this;
	}

	public final boolean isZero() {
		return BigDecimal.ZERO.compareTo(value) == 0;
	}

	/**
	 * Goes through double, so the result has at most double precision; a negative input gives NaN,
	 * and the BigDecimal constructor rejects the text "NaN", which surfaces as an ARITHMETIC
	 * error.
	 */
	public final CalcValue sqrt() throws EvalException {
		try {
			value = new BigDecimal(Double.toString(Math.sqrt(value.doubleValue())));
			return this;
		} catch (Exception e) {
			throw new EvalException(ParseError.ARITHMETIC, e);
		}
	}

	public final CalcValue root(double dExp) throws EvalException {
		try {
			// Square and cube roots use the dedicated Math functions, so cbrt(-8) gives -2. Other
			// degrees use pow with 1/dExp, which gives NaN for a negative base with a fractional
			// exponent and then fails as in sqrt.
			if (dExp == 2) value = new BigDecimal(Double.toString(Math.sqrt(value.doubleValue())));
			else if (dExp == 3) value = new BigDecimal(Double.toString(Math.cbrt(value.doubleValue())));
			else value = new BigDecimal(Double.toString(Math.pow(value.doubleValue(), 1.0/dExp)));
			return this;
		} catch (Exception e) {
			throw new EvalException(ParseError.ARITHMETIC, e);
		}
	}

	
	public final CalcValue addDecimal(BigDecimal other) {
		value = value.add(other);
		return this;
	}

	
	public final CalcValue square() {
		value = value.pow(2);
		return this;
	}

	public final CalcValue power(double dExp) throws EvalException {
		try {
			// Whole non-negative exponents up to 10000 stay exact through BigDecimal.pow, and
			// larger ones are rejected. Fractional or negative exponents go through double, e.g. 2
			// ^ 0.5 gives 1.4142135623730951.
			if ((dExp >= 0) && (dExp == Math.rint(dExp))) {
				if ((dExp <= 10000)) {
					value = value.pow((int) dExp);
				} else {
					throw new EvalException(ParseError.ARITHMETIC);
				}
			} else {
				value = new BigDecimal(Double.toString(Math.pow(value.doubleValue(), dExp)));
			}
			return this;
		} catch (Exception e) {
			throw new EvalException(ParseError.ARITHMETIC, e);
		}
	}

	public final CalcValue subtractDecimal(BigDecimal other) {
		value = value.subtract(other);
		return this;
	}

	public final CalcValue normalize() {
		// Only values with more than 15 decimals are trimmed, e.g. 0.3333333333333333333 becomes
		// 0.333333333333333; shorter values keep their trailing zeros.
		if (value.scale() > 15) {
			value = value.setScale(15, BigDecimal.ROUND_HALF_DOWN).stripTrailingZeros();
		}

		return this;
	}

	@Override
	public final boolean equals(Object anObject) {
        boolean result = false;
		if (anObject instanceof CalcValue) {
			CalcValue other = (CalcValue) anObject;
			result = (other.mode == mode) && (other.value.compareTo(value) == 0);
		}
		return result;
	}

	public final CalcValue copy() {
		return new CalcValue(mode, value);
	}

	/**
	 * Unlike equals, the key depends on scale: in GENERAL mode 2.0 gives "2.0:0" and 2.00 gives
	 * "2.00:0", so equal values can yield different cache keys.
	 */
	public final String toKey() {
		return value.toPlainString() + ":" + mode.ordinal();
	}

	@Override
	public final int hashCode() {
        // Scale-free, as equals is: 2.0 and 2.00 hash alike.
        return value.stripTrailingZeros().hashCode() << (4 + mode.ordinal());
	}

	@Override
	public final String toString() {
		// Rounding here only shapes the text; the stored value keeps all its digits.
		return mode.name() + ": " + value.round(MathConfig.HIGH_PRECISION).toString(); 
	}


}
