/*
 * Cosine for DegreeFunction, which converts the angle to radians before this compute is called.
 */
package com.nortazo.easycalcpro.function;

public class Cos extends  DegreeFunction {

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.function.DegreeFunction#compute(double)
	 */
	@Override
	protected final double compute(double v) {
		return Math.cos(v);
	}

}
