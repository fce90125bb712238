/*
 * Rounds the first parameter up to an integer through CalcValue.roundToInteger: 1.2 gives 2 and
 * -1.2 gives -1.
 */
package com.nortazo.easycalcpro.value.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.Function;

import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * Applies roundToInteger(BigDecimal.ROUND_CEILING) only when the value has fractional scale.
 */
public class Ceil extends Function {

	public Ceil() {
		super(1, 1, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) {
		CalcValue result = params.getFirst();

		// Scale 0 values are returned as they are; any other scale, including negative, is
		// rounded.
		if (result.value.scale()!=0) {
		    // Because scale is checked first, 5 with scale 0 comes back as the same object, while
		    // 5.0 goes through rounding.
		    result = result.roundToInteger(BigDecimal.ROUND_CEILING);
		}
		return result;
	}

}
