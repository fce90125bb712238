/*
 * Exponential for RealFunction; an overflow to infinity is rejected there as ILLEGAL_PARAMETER.
 */
package com.nortazo.easycalcpro.function;

public class Exp extends RealFunction {

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.function.RealFunction#compute(double)
	 */
	@Override
	protected final double compute(double v) {
		return Math.exp(v);
	}

}
