/*
 * An EvalException that also records which parameter, by zero-based position, caused it.
 */
package com.nortazo.easycalcpro.value;

public final class ParameterException extends EvalException {

	public final int paramIndex;

	public ParameterException(ParseError warn, int idx) {
		super(warn);
		this.paramIndex = idx;
	}
}
