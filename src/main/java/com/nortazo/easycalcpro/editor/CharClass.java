package com.nortazo.easycalcpro.editor;

/**
 * Character classes by which the expression text is split into tokens
 * <p>
 * Adjacent characters of a mergeable class are joined into one token
 */
public enum CharClass {

	/**
	 * Mergeable classes let a run of equal chars grow one token. For example, "123" is one DIGIT
	 * token, but "((" is two POPEN tokens.
	 */
	EMPTY(true), BEGIN(false), DIGIT(true), DOT(false), 
	ANGLE_DEGREE(false), ANGLE_MINUTE(false), ANGLE_SECOND(false),
	E(true), CHAR(true), 
	PERCENT(false), MINUS(false), PLUS(false), POPEN(false), 
	PCLOSE(false), DIV(false), MUL(false), POW(false), COMMA(false), SQR(false),
	END(false);
	
	CharClass(boolean mergeable) {
		this.mergeable = mergeable;
	}

	public final boolean mergeable;	
}
