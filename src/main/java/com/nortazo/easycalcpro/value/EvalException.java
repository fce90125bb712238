/*
 * Checked exception for evaluation failures that carries a ParseError code and can wrap the
 * underlying cause.
 */
package com.nortazo.easycalcpro.value;

public class EvalException extends Exception {
	public final ParseError errorType;

	public EvalException(ParseError warn) {
		this.errorType = warn;
	}

	public EvalException(ParseError warn, Throwable cause) {
		super(cause);
		this.errorType = warn;
	}
}
