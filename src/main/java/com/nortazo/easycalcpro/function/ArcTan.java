/*
 * Arc tangent for InverseTrig; Math.atan accepts any finite input, so no range check is needed.
 */
package com.nortazo.easycalcpro.function;

public class ArcTan extends InverseTrig {

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.function.InverseTrig#compute(double)
	 */
	@Override
	protected final double compute(double v) {
		return Math.atan(v);
	}
}
