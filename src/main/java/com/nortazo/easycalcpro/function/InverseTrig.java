/*
 * Base for one-argument inverse trig functions. evaluate reads the argument as a double, hands it
 * to the subclass compute, rejects non-finite results and returns the value in RADIANS mode.
 * Subclasses only supply compute and may throw ParameterException for out-of-domain input.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParameterException;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.util.LinkedList;

public abstract class InverseTrig extends Function {

	public InverseTrig() {
		super(1, 1);
	}
	
	/**
	 * utility function to calculate the actual function
	 * @param v
	 * @return
	 * @throws ParameterException 
	 */
	protected abstract double compute(double v) throws ParameterException;

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		CalcValue vector = params.getFirst();
		CalcValue result = null;
		double rr;
		double x = vector.value.doubleValue();

		// A ParameterException thrown by compute leaves evaluate before the finiteness check
		// below.
		rr = compute(x);

		// reject results that are not finite
		if(Double.isInfinite(rr) || Double.isNaN(rr)) 
			throw new EvalException(ParseError.ARITHMETIC);

		// The result is tagged RADIANS whatever mode the argument had, since inverse trig always
		// yields an angle.
		result=vector.setModeValue(ValueMode.RADIANS, rr);
		return result;
	}
}
