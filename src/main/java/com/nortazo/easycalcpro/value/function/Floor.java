/*
 * Rounds the first parameter toward negative infinity: 1.8 gives 1 and -1.2 gives -2.
 */
package com.nortazo.easycalcpro.value.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.Function;

import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * Always applies roundToInteger(BigDecimal.ROUND_FLOOR), with no scale check first.
 */
public class Floor extends Function {

	public Floor() {
		super(1, 1, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) {
		CalcValue result = params.getFirst();
		// Unlike Ceil and IntegerPart, every value is rounded here, including integers with scale
		// 0.
		result = result.roundToInteger(BigDecimal.ROUND_FLOOR);
		return result;
	}

}
