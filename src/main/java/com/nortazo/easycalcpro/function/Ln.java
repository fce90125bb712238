/*
 * Natural logarithm for RealFunction; zero gives -infinity and negatives give NaN, and both are
 * rejected there.
 */
package com.nortazo.easycalcpro.function;

public class Ln extends RealFunction {

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.function.RealFunction#compute(double)
	 */
	@Override
	protected final double compute(double v) {
		return Math.log(v);
	}

}
