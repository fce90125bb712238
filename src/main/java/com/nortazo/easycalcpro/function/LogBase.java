/*
 * Computes a logarithm with the first argument as base and the second as operand, as ln(operand) /
 * ln(base). For example, base 2 and operand 8 give ln 8 / ln 2 = 3. The division is done in
 * CalcValue from a GENERAL value and then normalized.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.util.LinkedList;

/**
 * Arbitrary logarithm function
 * 
 */
public class LogBase extends Function {

	public LogBase() {
		super(2, 2);
	}
    
	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {

		double v1 = 0;
		double v2 = 0;
		double t;
		CalcValue result;
		
		t = params.getFirst().value.doubleValue();
		// A base of zero or a negative number gives -infinity or NaN, which checkFinite is applied
		// to.
		v1 = Math.log(t) ;
		CalcValue.checkFinite(v1);
		// A base of 1 has ln 1 = 0 and would divide by zero, so it raises ARITHMETIC.
		if (v1==0)
			throw new EvalException(ParseError.ARITHMETIC);
		t = params.getLast().value.doubleValue();
		v2 = Math.log(t) ;
		CalcValue.checkFinite(v2);
		
		// An operand of 1 has ln 1 = 0, so the division is skipped and a fresh GENERAL value is
		// returned.
		if (v2==0) result = new CalcValue(ValueMode.GENERAL);
		else
			result = new CalcValue(ValueMode.GENERAL,v2).divideBy(CalcValue.toDecimal(v1)).normalize();

		return result;		
	}

}
