/*
 * Holds global numeric settings: the angle unit flag and the MathContext precisions used by value
 * arithmetic.
 */
package com.nortazo.easycalcpro.value;

import java.math.MathContext;

public final class MathConfig {

	// 0 selects degrees
	public static int angleMode = 1;

	/**
	 * 40 significant digits, used for the degree conversions in ExpressionParser.
	 */
	public static final MathContext HIGH_PRECISION = new MathContext(40);
	public static final MathContext DISPLAY_PRECISION = new MathContext(14);

	public static final void setAngleMode(int mode) {
		angleMode = mode;
	}

	public static final boolean isDegreeMode() {
		return angleMode == 0;
	}

	public static void reset() {
	}

}
