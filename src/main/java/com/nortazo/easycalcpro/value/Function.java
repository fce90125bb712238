/*
 * Base for callable functions: subclasses fix the accepted range of parameter counts and whether
 * results may be cached, and they implement evaluate.
 */
package com.nortazo.easycalcpro.value;

import java.util.LinkedList;

public abstract class Function {

	final int minParams;

	final int maxParams;

	public final boolean cacheable;

	public Function(int min, int max) {
		this.minParams = min;
		this.maxParams = max;
		this.cacheable = true;
	}

	/**
	 * Any byte value gives a non-cacheable function.
	 */
	public Function(int min, int max, byte v) {
		this.minParams = min;
		this.maxParams = max;
		this.cacheable = false;
	}

	public Function() {
		this.cacheable = true;
		this.maxParams = 1;
		this.minParams = 1;
	}

	public abstract CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException;
}
