/*
 * Lists value categories, each with a fixed integer code; ValueMode points at these.
 */
package com.nortazo.easycalcpro.value;

public enum ModeCategory {
	GENERAL(0), ANGLE(5), PERCENT(10), DATE(7), TIME(6);
	
	/**
	 * Code of category.
	 */
	public final int code;
	
	ModeCategory(final int aCode) {
		code = aCode;
	}
}
