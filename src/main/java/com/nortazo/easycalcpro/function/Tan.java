package com.nortazo.easycalcpro.function;

public class Tan extends  DegreeFunction {

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.function.DegreeFunction#compute(double)
	 */
	@Override
	protected final double compute(double v) {
		return Math.tan(v);
	}

}
