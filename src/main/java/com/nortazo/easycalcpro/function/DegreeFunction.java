package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.convert.AngleOps;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParameterException;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.util.LinkedList;

/**
 * Base class for trig functions; the angle argument is converted
 * to radians before the function is computed.
 *
 */
public abstract class DegreeFunction extends Function {
	
	public DegreeFunction() {
		super(1, 1, (byte) 0);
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
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		CalcValue vector = params.getFirst();
		// The angle is converted first, so compute always receives radians.
		vector = AngleOps.toRadians(vector);
		CalcValue result = null;
		double rr = 0;
		double x = vector.value.doubleValue();

		// Math.tan of a finite double is never infinite, so angles near 90 degrees give huge
		// finite values, not errors.
		rr = compute(x);

		// Non-finite results, such as NaN from an infinite angle, are reported at index 0.
		if(Double.isInfinite(rr) || Double.isNaN(rr)) 
			throw new ParameterException(ParseError.ILLEGAL_PARAMETER,0);

		// The result is GENERAL mode, not an angle mode.
		result=vector.setModeValue(ValueMode.GENERAL, rr);
		return result;
	}
}
