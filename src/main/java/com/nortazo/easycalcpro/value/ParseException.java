/*
 * Checked exception for parse and evaluation errors whose message is the ParseError name and which
 * records the token span to highlight.
 */
package com.nortazo.easycalcpro.value;

import com.nortazo.easycalcpro.editor.Token;

public final class ParseException extends Exception {

	public final Token errorToken;
	public final Token contextToken;
	public final ParseError errorType;

	public ParseException(ParseError warning) {
		super(warning.name());
		this.errorType = warning;
		this.contextToken = null;
		this.errorToken = null;
	}

	/**
	 * With one token, that token is both the error and the context.
	 */
	public ParseException(ParseError warning, Token context) {
		super(warning.name());
		this.errorType = warning;
		this.contextToken = context;
		this.errorToken = context;
	}

	/**
	 * Marks a span from error to context, e.g. a parameter's first and last tokens.
	 */
	public ParseException(ParseError warning, Token error, Token context) {
		super(warning.name());
		this.errorType = warning;
		this.errorToken = error;
		this.contextToken = context;
	}

	public ParseException(ParseError warning, Token context, Throwable t) {
		super(warning.name(), t);
		this.errorType = warning;
		this.contextToken = context;
		this.errorToken = context;
	}

	/**
	 * Appends the error token, when present, to the usual message.
	 */
	@Override
	public final String toString() {
		return super.toString()
				+ (errorToken != null ? ": " + errorToken.toString()
						: "");
	}
}
