/*
 * Computes the population standard deviation: it sums the arguments, divides by the count to get
 * the mean, then takes the square root of the mean squared deviation. For 1 and 3 the mean is 2,
 * the squared deviations are 1 and 1, their sum 2 divided by 2 is 1, and the result is 1. A single
 * argument yields a new value in that argument's mode.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.ArithmeticOps;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParameterException;

import java.util.Iterator;
import java.util.LinkedList;

public class StdDev extends Function {

	public StdDev() {
		super(1, 0, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		Iterator<CalcValue> iter = params.iterator();
		// The running sum starts from a copy of the first argument.
		CalcValue result = iter.next().copy();
		CalcValue otherOperand = null;
		int i = 0 ;
		int len = params.size();
		if (len != 1) {
			try {
				for (i = 1 ; iter.hasNext(); ++i) {
					otherOperand = iter.next();
					result = ArithmeticOps.add(result,otherOperand);
				}
			} catch (EvalException e) {
				// The index of the argument whose addition failed is attached, counting the first
				// argument as 0.
				throw new ParameterException(e.errorType, i );
			}
			// The mean divides by the full count len.
			result.divideByInt(len);
			// calculate standard deviation
			iter = params.iterator();
			CalcValue t1 = iter.next();
			t1 = ArithmeticOps.subtract(t1, result);
			CalcValue sum = t1.square();
			// Each remaining argument's squared distance from the mean is added to sum.
			while (iter.hasNext()) {
			    t1 = iter.next();
				t1 = ArithmeticOps.subtract(t1, result);
				t1 = t1.square();
				sum = ArithmeticOps.add(sum, t1);
			}
			// Dividing by len rather than len - 1 gives the population variance, not the sample
			// variance.
			sum.divideByInt(len);
			result = sum.sqrt();
		} else {
			result = new CalcValue(result.mode);
		}
		return result;
	}
}
