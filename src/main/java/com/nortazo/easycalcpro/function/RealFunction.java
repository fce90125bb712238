package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParameterException;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.util.LinkedList;

/**
 * Base class for exponential and log functions which are considered
 * non-exact functions and therefore need to be converted to decimal
 * values to be calculated.
 *
 */
public abstract class RealFunction extends Function {

	/**
	 * Exactly one parameter.
	 */
	public RealFunction() {
		super(1, 1);
	}

	/**
	 * Actual implementation of the function
	 * @param v
	 * @return
	 */
	protected abstract double compute(double v);

	/**
	 * Compute the result, depends on compute() virtual method for actual implementation.
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws ParameterException {
		CalcValue vector = params.getFirst();
		CalcValue result = null;
		double rr = 0;
		double x = vector.value.doubleValue();

		// Math.log and Math.log10 of 0 give -Infinity and of negatives give NaN; Math.exp above
		// about 709.78 gives Infinity.
		rr = compute(x);

		// All non-finite results are reported as an illegal parameter at index 0.
		if(Double.isInfinite(rr) || Double.isNaN(rr)) 
			throw new ParameterException(ParseError.ILLEGAL_PARAMETER,0);

		// The result is always GENERAL mode, whatever the mode of the input.
		result=vector.setModeValue(ValueMode.GENERAL, rr);
		return result;
	}
}
