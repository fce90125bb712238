/*
 * Relabels its single argument as GENERAL mode through CalcValue.setMode, so, for example, a DATE
 * or angle value can be used as a plain number.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ValueMode;

import java.util.LinkedList;

public class ToGeneral extends Function {

	public ToGeneral() {
		super(1, 1, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) {
		CalcValue result = params.getFirst();
		// The value returned by setMode is used as the result, not the original reference.
		result = result.setMode(ValueMode.GENERAL);
		return result;
	}
}
