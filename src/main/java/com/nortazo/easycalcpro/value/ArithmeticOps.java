/*
 * Computes exact BigDecimal factorials and partial products, and adds or subtracts CalcValues via
 * the Operator picked for their modes.
 */
package com.nortazo.easycalcpro.value;

import java.math.BigDecimal;

public final class ArithmeticOps {

	public static BigDecimal factorial(int i) {
		return factorialRange(i, 2);
	}

	/**
	 * Multiplies i down to j inclusive, e.g. (5, 3) gives 5*4*3 = 60; an i of 1 or less gives 1,
	 * and a j above i gives i itself.
	 */
	public static BigDecimal factorialRange(int i, int j) {
		BigDecimal result;
		if (i <= 1) {
			result = BigDecimal.ONE;
		} else {
			result = new BigDecimal(i);
			for (int k = i - 1; k >= j; k--)
				result = result.multiply(new BigDecimal(k));
		}
		return result;
	}

	public static CalcValue add(CalcValue first, CalcValue second)
			throws EvalException {
		return Operator.selectOperator(first.mode, second.mode).add(first,
				second);
	}

	public static CalcValue subtract(CalcValue first, CalcValue second)
			throws EvalException {
		return Operator.selectOperator(first.mode, second.mode).subtract(first,
				second);
	}
}
