/*
 * Computes a remainder with BigDecimal.remainder, whose sign follows the dividend: -7 mod 3 gives
 * -1 and 7 mod -3 gives 1.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.util.LinkedList;

public class Mod extends Function {

	public Mod() {
		super(2, 2, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		CalcValue inputValue = params.getFirst();
		CalcValue divisorValue = params.getLast();
		// Only the divisor must be GENERAL; the dividend may have any mode and keeps it.
		if (divisorValue.mode != ValueMode.GENERAL) {
			throw new EvalException(ParseError.TYPE_MISMATCH);
		}
		if (divisorValue.isZero()) {
			throw new EvalException(ParseError.DEVIDE_BY_ZERO);
		}
		// The first argument's value field is overwritten, and that same object is returned as the
		// result.
		inputValue.value = inputValue.value.remainder(divisorValue.value);
		return inputValue;
	}

}
