/*
 * Counts combinations of r items from n for two GENERAL-mode arguments. It validates both, then
 * returns a GENERAL value: 1 when r equals n, otherwise factorialRange(n, n-r+1) divided by
 * factorial(r).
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

public class Combination extends Function {

	public Combination() {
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
		
		// intValue drops any fraction, so 5.7 becomes 5 and -0.5 becomes 0; zero or negative
		// results are then rejected.
		int n = vn.value.intValue();
		int r = vr.value.intValue();
		if (r > n || r <= 0 || n <= 0 )
			throw new EvalException(ParseError.ILLEGAL_PARAMETER);
		
		// With r equal to n there is exactly one selection, so no factorial is computed.
		if (r == n) result = BigDecimal.ONE;
		else result = ArithmeticOps.factorialRange(n, n-r+1)
			.divide(ArithmeticOps.factorial(r));
		return new CalcValue(ValueMode.GENERAL, result);
	}

}
