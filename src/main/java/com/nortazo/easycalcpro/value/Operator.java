/*
 * Dispatches arithmetic on pairs of CalcValue objects to one implementation per mode category,
 * chosen from both operands' modes. The base methods apply the second value's decimal to the first
 * operand through its own methods and return that first operand itself, so callers should expect
 * that object to be reused. power and nthRoot are static and accept only a plain second value.
 */
package com.nortazo.easycalcpro.value;

import com.nortazo.easycalcpro.value.convert.DateOps;
import com.nortazo.easycalcpro.value.convert.AngleOps;
import com.nortazo.easycalcpro.value.convert.PercentOps;
import com.nortazo.easycalcpro.value.convert.PlainOps;
import com.nortazo.easycalcpro.value.convert.TimeOps;

/**
 * This class has the incredibly narrow focus on arithmetical operations on
 * values of different value types (like plain or general numbers, date or
 * time values, and so on).
 * 
 */
public abstract class Operator {

	// indexed by the ordinal of the mode category
	private static final Operator[] OPERATORS = new Operator[] {
			new PlainOps(), new AngleOps(), new PercentOps(), new DateOps(),
			new TimeOps() };

	public CalcValue add(CalcValue value1, CalcValue value2)
			throws EvalException {
		value1.addDecimal(value2.value);
		return value1;
	}

	public CalcValue subtract(CalcValue value1, CalcValue value2)
			throws EvalException {
		value1.subtractDecimal(value2.value);
		return value1;
	}

	public CalcValue divide(CalcValue value1, CalcValue value2)
			throws EvalException {
		value1.divideBy(value2.value);
		return value1;
	}

	public CalcValue multiply(CalcValue value1, CalcValue value2)
			throws EvalException {
		value1.multiplyBy(value2.value);
		return value1;
	}

	public static CalcValue nthRoot(CalcValue value1, CalcValue value2)
			throws EvalException {
		if (value2.mode != ValueMode.GENERAL)
			throw new EvalException(ParseError.TYPE_MISMATCH);
		value1.root(value2.value.doubleValue());
		return value1;
	}

	/**
	 * The category with the larger code wins regardless of argument order; when the codes are
	 * equal, the first value's category is used.
	 */
	public static Operator selectOperator(ValueMode mode1, ValueMode mode2) {
		ModeCategory category = mode2.category.code > mode1.category.code ? mode2.category
				: mode1.category;
		return OPERATORS[category.ordinal()];
	}

	public static CalcValue power(CalcValue value1, CalcValue value2)
			throws EvalException {
		// The exponent must be plain and is passed as a double, so it has only double precision.
		if (value2.mode != ValueMode.GENERAL)
			throw new EvalException(ParseError.TYPE_MISMATCH);
		value1.power(value2.value.doubleValue());
		return value1;
	}
}
