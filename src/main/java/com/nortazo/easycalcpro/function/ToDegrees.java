package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.convert.AngleOps;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;

import java.util.LinkedList;

/**
 * Function which converts an angle value to degrees
 *
 */
public class ToDegrees extends Function {

	public ToDegrees() {
		super(1, 1, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		// Delegates to AngleOps.toDegrees, which receives the value in whatever mode it arrives
		// in.
		CalcValue a = params.getFirst();
		return AngleOps.toDegrees(a);
	}

}
