/*
 * Arc sine for InverseTrig: inputs outside [-1, 1] raise ILLEGAL_PARAMETER at parameter index 0
 * before Math.asin runs, so results lie in -pi/2 to pi/2.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.ParameterException;
import com.nortazo.easycalcpro.value.ParseError;

public class ArcSin extends InverseTrig {

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.function.InverseTrig#compute(double)
	 */
	@Override
	protected final double compute(double v) throws ParameterException {
		if(v > 1 || v < -1 )
			throw new ParameterException(ParseError.ILLEGAL_PARAMETER, 0);
		return Math.asin(v);
	}
}
