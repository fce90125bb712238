/*
 * Averages any number of parameters by summing them with ArithmeticOps.add, so the mode rules of
 * addition apply, and then divides the sum in place by the count.
 */
package com.nortazo.easycalcpro.value.function;

import com.nortazo.easycalcpro.value.ArithmeticOps;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParameterException;

import java.util.LinkedList;

/**
 * Adds every parameter, then divides the total by the parameter count.
 */
public class Average extends Function {

	public Average() {
		super(1, 0, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws ParameterException {
		int i = 0;
		// len is read before removeFirst shrinks the list, so it still counts every parameter for
		// the division.
		int len = params.size();
		// removeFirst shifts the list, so get(i-1) for i = 1..len-1 walks the remaining len-1
		// values.
		CalcValue result = params.removeFirst();
		// A single parameter skips both the loop and the division.
		if (len != 1 ) {
			try {
				for (i = 1 ; i < len; ++i) {
					CalcValue operand = params.get(i-1);
					// For example, with (1, 3, 2) the result starts at 1, becomes 4 and then 6,
					// and 6/3 = 2.
					result = ArithmeticOps.add(result,operand);
				}
			} catch (EvalException e) {
				// The error carries the loop index, counted in the original parameter order.
				throw new ParameterException(e.errorType, i );
			}
			// Mutates result in place; with one parameter that value is returned unchanged.
			result.divideByInt(len);
		}
		return result;
	}
}
