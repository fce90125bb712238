/*
 * Counts ordered arrangements of r items from n for two GENERAL-mode arguments. Both are truncated
 * to int and must satisfy 1 <= r <= n. The result is factorial(n) when r equals n, otherwise
 * factorialRange(n, n-r+1).
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.ArithmeticOps;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.math.BigDecimal;
import java.util.LinkedList;

public class Permutation extends Function {

	public Permutation() {
		super(2, 2);
	}
	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		CalcValue vn = params.getFirst();
		CalcValue vr = params.getLast();
		BigDecimal result = null;
		if (vn.mode != ValueMode.GENERAL || vr.mode != ValueMode.GENERAL )
			throw new EvalException(ParseError.TYPE_MISMATCH);
		
		// intValue drops any fraction, so 4.9 becomes 4 before the range check.
		int n = vn.value.intValue();
		int r = vr.value.intValue();
		if (r > n || r <= 0 || n <= 0 )
			throw new EvalException(ParseError.ILLEGAL_PARAMETER);
		// With r equal to n, n-r+1 would be 1, so the full factorial of n is used instead.
		if (r == n)
			result = ArithmeticOps.factorial(n);
		else
			result = ArithmeticOps.factorialRange(n, n-r+1);
		return new CalcValue(ValueMode.GENERAL, result);

	}

}
