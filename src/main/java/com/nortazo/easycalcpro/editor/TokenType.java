/*
 * Token states whose constructor sets operator data: none gives no priority; one argument sets a
 * priority, left-associative without explicitAssoc; two also mark associativity explicit.
 * Priorities: 2 PLUS/MINUS, 4 MUL/DIV, 6 POW and square-root states, 10 POSTFUNCTION and
 * PERCENT_MARK.
 */
package com.nortazo.easycalcpro.editor;

/**
 * The state of an expression token
 * <p>
 * Determines the color of the token and, for operators, their priority and
 * associativity
 */
public enum TokenType {
	
	NOTSET, ERROR, EMPTY, BEGIN, END, 
	INT, DOT, FRAC, E, EPLUS, EMINUS, EXP, MINUSSIGN, MINUS(2, false), PLUS(2, false), 
	MUL(4, false), DIV(4, false), POW(6, true), FNAME, FOPEN, FCLOSE, CONST,
	POSTFUNCTION(10), ANGLE_DEGREE_MARK, ANGLE_MINUTES, ANGLE_MINUTES_DOT,
	ANGLE_MINUTES_FRAC, ANGLE_MINUTES_MARK, ANGLE_MINUTES_PDOT, ANGLE_MINUTES_PFRAC,
	ANGLE_SECONDS, ANGLE_SECONDS_MARK, PERCENT_MARK(10), COMMA_MARK, SQR_FUNC(6), SQR_OPERATOR(6, true);

	TokenType() {
		rightAssoc = false;
		explicitAssoc = false;
		hasPriority = false;
		priority = 0;
	}

	TokenType(int priority) {
		explicitAssoc = false;
		this.rightAssoc = false;
		this.priority = priority;
		hasPriority = true;
	}

	TokenType(int priority, boolean rightAssoc) {
		explicitAssoc = true;
		this.rightAssoc = rightAssoc;
		this.priority = priority;
		hasPriority = true;
	}

	/**
	 * closeParens reads this to find operators outside all parentheses.
	 */
	public final boolean hasPriority;
	public final boolean rightAssoc;
	public final boolean explicitAssoc;
	public final int priority;
}
