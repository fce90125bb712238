/*
 * Returns the smallest argument under CalcValue.compareWith in a single pass. On ties the earliest
 * argument is kept, and the returned object is the argument itself, not a copy.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;

import java.util.LinkedList;

public class Min extends Function {

	public Min() {
		super(1, 0, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		CalcValue minValue = params.getFirst();
		for(CalcValue param: params) {
			// Only a strictly smaller value replaces the current minimum.
			if (minValue.compareWith(param) > 0) 
				minValue = param;
		}
		return minValue;
	}
}
