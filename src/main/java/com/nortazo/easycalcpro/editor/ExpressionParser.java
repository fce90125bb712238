/*
 * Assigns a TokenType state to each token of a linked token chain with a table-driven state
 * machine, and in recovery mode repairs the chain by deleting or inserting tokens. A token's state
 * is found by looking up its char class in the actions row for the previous token's state; rows
 * mix plain key/action pairs with extended entries that reach into the shared transitions lists.
 * parse walks from from.next, calls findAction for each token and applies the packed action it
 * returns, until it reaches to, an EMPTY token or an error. Both tables are static and built once
 * at class load.
 */
package com.nortazo.easycalcpro.editor;

public final class ExpressionParser {
	
	// action kinds, kept in the bits 0xff0000 of an action
	private static final int ACTION_ERROR = 0x010000;
	/**
	 * The low 16 bits of an action carry its payload: a TokenType ordinal for CHANGE_KIND and
	 * CHANGE_STATE, or a function code such as AC_MUL_BEFORE_SQR for RECOVERY_INSERT. An action is
	 * never 0, since every kind has bits set, and findAction relies on that by using 0 as its
	 * inner no-match value.
	 */
	private static final int ACTION_CHANGE_KIND = 0x020000;
	private static final int ACTION_CHANGE_STATE = 0x030000;
	private static final int ACTION_INSERT = 0x060000;
	private static final int ACTION_REMOVE_PREVIOUS = 0x140000;
	private static final int ACTION_REMOVE_CURRENT = 0x150000;
	private static final int ACTION_RECOVERY_INSERT = 0x170000;
	
	// action codes for keys
	private static final int AC_ZERO_BEFORE_DOT = 0x0000;
	/**
	 * Function codes live in the low bits of a RECOVERY_INSERT action and select which token parse
	 * inserts after the meta.
	 */
	private static final int AC_MINUTES_BEFORE_DOT = 0x0001;
	private static final int AC_SECONDS_BEFORE_DOT = 0x0002;
	private static final int AC_PLUS_BEFORE_EXP = 0x0003;
	private static final int AC_MUL_BEFORE_SQR = 0x0004;
	
	// marks an extended pattern entry in the actions table
	private static final int PEXT_MACRO = 0xff00;
	
	// look the key up in the transitions list given by the next value
	private static final int PEXT_JUMP = 0xff00;
	// return the next value whatever the key is
	private static final int PEXT_ACCEPT = 0xff01;
	// next value is (action << 8) | transitions index: return the action if the key is in that list
	private static final int PEXT_SWITCH = 0xff02;
	
	// indexes in the transitions table
	private static final int TR_OPERATORS = 0;
	/**
	 * Each TR_ value indexes a row of transitions and also fills the low byte of a PEXT_SWITCH
	 * value, so it must stay below 256.
	 */
	private static final int TR_OPERANDS = 1;
	private static final int TR_CLOSINGS = 2;
	
	/**
	 * Shared lists of plain key/action pairs, keyed by CharClass ordinal and reached from actions
	 * rows through PEXT_JUMP and PEXT_SWITCH. MINUS and SQR appear both as operators and as
	 * operand starts, so which meaning a key gets depends on which list a row consults first. In
	 * the closings list END maps to FCLOSE.
	 */
	private static final int[][] transitions = {
			{ // operators
				CharClass.PLUS.ordinal(),
					ACTION_CHANGE_KIND | TokenType.PLUS.ordinal(),
					
				CharClass.MINUS.ordinal(),
					ACTION_CHANGE_KIND | TokenType.MINUS.ordinal(),
					
				CharClass.MUL.ordinal(),
					ACTION_CHANGE_KIND | TokenType.MUL.ordinal(),
					
				CharClass.DIV.ordinal(),
					ACTION_CHANGE_KIND | TokenType.DIV.ordinal(),
					
				CharClass.POW.ordinal(),
					ACTION_CHANGE_KIND | TokenType.POW.ordinal(),
					
				CharClass.SQR.ordinal(),
					ACTION_CHANGE_KIND | TokenType.SQR_OPERATOR.ordinal()
			},{ // starts of an operand
				CharClass.DIGIT.ordinal(),
					ACTION_CHANGE_KIND | TokenType.INT.ordinal(),
					
				CharClass.CHAR.ordinal(),
					ACTION_CHANGE_KIND | TokenType.CONST.ordinal(),
					
				CharClass.POPEN.ordinal(),
					ACTION_CHANGE_KIND | TokenType.FOPEN.ordinal(),
					
				CharClass.MINUS.ordinal(),
					ACTION_CHANGE_KIND | TokenType.MINUSSIGN.ordinal(),
					
				CharClass.SQR.ordinal(),
					ACTION_CHANGE_KIND | TokenType.SQR_FUNC.ordinal(),
					
				CharClass.DOT.ordinal(),
					ACTION_CHANGE_KIND | TokenType.DOT.ordinal()
			},{ // closings
				CharClass.PCLOSE.ordinal(),
					ACTION_CHANGE_KIND | TokenType.FCLOSE.ordinal(),
				
				CharClass.COMMA.ordinal(),
					ACTION_CHANGE_KIND | TokenType.COMMA_MARK.ordinal(),
					
				CharClass.END.ordinal(), // automat finished
					ACTION_CHANGE_KIND | TokenType.FCLOSE.ordinal()
			}
	};

	/**
	 * One row per TokenType, indexed by the ordinal of the meta token's state, so the 36 rows must
	 * follow TokenType's order. Empty rows match nothing, so findAction returns -1 for them and
	 * any token after NOTSET, ERROR, EMPTY or END is marked ERROR.
	 */
	private static final int[][] actions;
	
	static {
		// Rows are scanned in order and the first hit wins. In BEGIN, TR_OPERANDS comes before the
		// operators switch, so a leading minus becomes MINUSSIGN while other operators are removed
		// in recovery. In MINUS and MINUSSIGN, a second MINUS is matched before TR_OPERANDS, so it
		// is dropped instead of becoming a sign. In INT, TR_OPERATORS comes first, so SQR after a
		// number is SQR_OPERATOR and never reaches the multiply-insert switch.
		int[][] table = new int[36][];
		/* NOTSET */
		table[0] = new int[] {};
		/* ERROR */
		table[1] = new int[] {};
		/* EMPTY */
		table[2] = new int[] {};
		/* BEGIN */
		table[3] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_CURRENT << 8) | TR_OPERATORS,
			CharClass.END.ordinal(),
				ACTION_CHANGE_KIND | TokenType.FCLOSE.ordinal()
		};
		/* END */
		table[4] = new int[] {};
		/* INT */
		table[5] = new int[] {
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			CharClass.DOT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.DOT.ordinal(),
			CharClass.ANGLE_DEGREE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_DEGREE_MARK.ordinal(),
			CharClass.ANGLE_MINUTE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_MARK.ordinal(),
			CharClass.ANGLE_SECOND.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_SECONDS_MARK.ordinal(),
			CharClass.E.ordinal(),
				ACTION_CHANGE_KIND | TokenType.E.ordinal(),
			CharClass.PERCENT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.PERCENT_MARK.ordinal(),
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* DOT */
		table[6] = new int[] {
			CharClass.DIGIT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.FRAC.ordinal(),
			CharClass.DOT.ordinal(),
				ACTION_REMOVE_CURRENT,
			PEXT_ACCEPT, ACTION_REMOVE_PREVIOUS
		};
		/* FRAC */
		table[7] = new int[] {
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			CharClass.ANGLE_DEGREE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_DEGREE_MARK.ordinal(),
			CharClass.ANGLE_MINUTE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_MARK.ordinal(),
			CharClass.ANGLE_SECOND.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_SECONDS_MARK.ordinal(),
			CharClass.E.ordinal(),
				ACTION_CHANGE_KIND | TokenType.E.ordinal(),
			CharClass.DOT.ordinal(),
				ACTION_REMOVE_CURRENT,
			CharClass.PERCENT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.PERCENT_MARK.ordinal(),
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* E */
		table[8] = new int[] {
			CharClass.PLUS.ordinal(),
				ACTION_CHANGE_KIND | TokenType.EPLUS.ordinal(),
			CharClass.MINUS.ordinal(),
				ACTION_CHANGE_KIND | TokenType.EMINUS.ordinal(),
			CharClass.DIGIT.ordinal(),
				ACTION_RECOVERY_INSERT | AC_PLUS_BEFORE_EXP
		};
		/* EPLUS */
		table[9] = new int[] {
			CharClass.DIGIT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.EXP.ordinal()
		};
		/* EMINUS */
		table[10] = new int[] {
			CharClass.DIGIT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.EXP.ordinal()
		};
		/* EXP */
		table[11] = new int[] {
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			CharClass.PERCENT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.PERCENT_MARK.ordinal(),
			CharClass.ANGLE_DEGREE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_DEGREE_MARK.ordinal(),
			CharClass.ANGLE_MINUTE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_MARK.ordinal(),
			CharClass.ANGLE_SECOND.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_SECONDS_MARK.ordinal(),
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* MINUSSIGN */
		table[12] = new int[] {
			CharClass.MINUS.ordinal(),
				ACTION_REMOVE_CURRENT,
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_OPERATORS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_CLOSINGS
		};
		/* MINUS */
		table[13] = new int[] {
			CharClass.MINUS.ordinal(),
				ACTION_REMOVE_CURRENT,
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_OPERATORS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_CLOSINGS
		};
		/* PLUS */
		table[14] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_OPERATORS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_CLOSINGS
		};
		/* MUL */
		table[15] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_OPERATORS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_CLOSINGS
		};
		/* DIV */
		table[16] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_OPERATORS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_CLOSINGS
		};
		/* POW */
		table[17] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_OPERATORS,
			PEXT_SWITCH, (ACTION_REMOVE_PREVIOUS << 8) | TR_CLOSINGS
		};
		/* FNAME */
		table[18] = new int[] {
			CharClass.POPEN.ordinal(),
				ACTION_CHANGE_KIND | TokenType.FOPEN.ordinal()
		};
		/* FOPEN */
		table[19] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			CharClass.PCLOSE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.FCLOSE.ordinal(),
			PEXT_SWITCH, (ACTION_REMOVE_CURRENT << 8) | TR_OPERATORS
		};
		/* FCLOSE */
		table[20] = new int[] {
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			CharClass.PERCENT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.PERCENT_MARK.ordinal(),
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* CONST */
		table[21] = new int[] {
			CharClass.POPEN.ordinal(),
				ACTION_CHANGE_STATE | TokenType.FNAME.ordinal(),
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS
		};
		/* POSTFUNCTION */
		table[22] = new int[] {
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* ANGLE_DEGREE_MARK */
		table[23] = new int[] {
			CharClass.DIGIT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES.ordinal(),
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* ANGLE_MINUTES */
		table[24] = new int[] {
			CharClass.ANGLE_MINUTE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_MARK.ordinal(),
			CharClass.ANGLE_SECOND.ordinal(),
				ACTION_CHANGE_STATE | TokenType.ANGLE_SECONDS.ordinal(),
			CharClass.DOT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_DOT.ordinal(),
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MINUTES_BEFORE_DOT) << 8) | TR_OPERATORS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MINUTES_BEFORE_DOT) << 8) | TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* ANGLE_MINUTES_DOT */
		table[25] = new int[] {
			CharClass.DIGIT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_FRAC.ordinal(),
			CharClass.DOT.ordinal(),
				ACTION_REMOVE_CURRENT,
			PEXT_ACCEPT, ACTION_REMOVE_PREVIOUS
		};
		/* ANGLE_MINUTES_FRAC */
		table[26] = new int[] {
			CharClass.ANGLE_MINUTE.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_MARK.ordinal(),
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MINUTES_BEFORE_DOT) << 8) | TR_OPERATORS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MINUTES_BEFORE_DOT) << 8) | TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* ANGLE_MINUTES_MARK */
		table[27] = new int[] {
			CharClass.DIGIT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_SECONDS.ordinal(),
			CharClass.DOT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_PDOT.ordinal(),
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* ANGLE_MINUTES_PDOT */
		table[28] = new int[] {
			CharClass.DIGIT.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_MINUTES_PFRAC.ordinal(),
			CharClass.DOT.ordinal(),
				ACTION_REMOVE_CURRENT,
			PEXT_ACCEPT, ACTION_REMOVE_PREVIOUS
		};
		/* ANGLE_MINUTES_PFRAC */
		table[29] = new int[] {
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* ANGLE_SECONDS */
		table[30] = new int[] {
			CharClass.ANGLE_SECOND.ordinal(),
				ACTION_CHANGE_KIND | TokenType.ANGLE_SECONDS_MARK.ordinal(),
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_SECONDS_BEFORE_DOT) << 8) | TR_OPERATORS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_SECONDS_BEFORE_DOT) << 8) | TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* ANGLE_SECONDS_MARK */
		table[31] = new int[] {
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* PERCENT_MARK */
		table[32] = new int[] {
			CharClass.PERCENT.ordinal(),
				ACTION_REMOVE_CURRENT,
			PEXT_JUMP, TR_OPERATORS,
			PEXT_JUMP, TR_CLOSINGS,
			PEXT_SWITCH, ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS
		};
		/* COMMA_MARK */
		table[33] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_CURRENT << 8) | TR_OPERATORS
		};
		/* SQR_FUNC */
		table[34] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_CURRENT << 8) | TR_OPERATORS
		};
		/* SQR_OPERATOR */
		table[35] = new int[] {
			PEXT_JUMP, TR_OPERANDS,
			PEXT_SWITCH, (ACTION_REMOVE_CURRENT << 8) | TR_OPERATORS
		};
		// Worked entry: ((ACTION_RECOVERY_INSERT | AC_MUL_BEFORE_SQR) << 8) | TR_OPERANDS is
		// (0x170004 << 8) | 1 = 0x17000401. findAction tests list 1 and returns 0x17000401 >> 8 =
		// 0x170004. In the DOT-like rows PEXT_ACCEPT comes last, so any key not matched earlier
		// yields REMOVE_PREVIOUS and the dot is dropped. CONST followed by POPEN switches the meta
		// to FNAME rather than consuming the bracket, and the FNAME row then makes the bracket
		// FOPEN.
		actions = table;
	}
	
	
	/**
	 * Scans (key, value) pairs in order and returns the value of the first hit, or noMatchValue.
	 * Extended keys recurse into transitions. Example: in the INT row, key MINUS reaches PEXT_JUMP
	 * to TR_OPERATORS, which finds MINUS and returns ACTION_CHANGE_KIND | MINUS ordinal.
	 */
	private static final int findAction(int[] actionsList, int matchFor, int noMatchValue) {
		int result = noMatchValue;
		for(int i=0, length = actionsList.length; i < length; i+=2) {
			// Any key with all bits of 0xff00 set counts as extended, so CharClass ordinals must
			// stay below 0xff00; PEXT_MACRO serves here only as that mask.
			if((actionsList[i] & PEXT_MACRO) == PEXT_MACRO) {
				if(actionsList[i] == PEXT_JUMP) {
					// A jump that finds nothing moves on to the next pair of this row instead of
					// ending the search.
					int found = findAction(transitions[actionsList[i+1]], matchFor, 0);
					if(found != 0) {
						result = found;
						break;
					}
				} else if(actionsList[i] == PEXT_ACCEPT) {
					result = actionsList[i+1];
					break;
				} else {
					if(actionsList[i] != PEXT_SWITCH) {
						throw new IllegalStateException("Unknown extended pattern " + actionsList[i] + " for pattern " + matchFor);
					}
					// The low byte picks the transitions list and the lookup only tests whether
					// the key is in it; the result is the switch value shifted down by 8, not the
					// list's own action.
					if(findAction(transitions[actionsList[i+1] & 0x00ff], matchFor, 0) != 0) {
						result = actionsList[i+1] >> 8;
						break;
					}
				}
			} else {
				if(actionsList[i] == matchFor) {
					result = actionsList[i+1];
					break;
				}
			}
		}
		return result;
	}
	/**
	 * parse will updates data on subchain defined by from, to exclusive from and to
	 * Note: on deletion of the chunk from or to that they refer on it can become detached from chain
	 * 
	 * @return true if successfully parsed
	 */
	public static boolean parse(Token from, Token to, boolean recoveryMode) {
		// ok becomes true only when the walk reaches to; an EMPTY token or an error leaves it
		// false.
		boolean ok = false;
		
		// from serves as the first meta, and its state decides how from.next is read, so it must
		// already have one.
		if(from.state  == TokenType.NOTSET) {
			throw new IllegalArgumentException("parse: from argument must have meta setted: "+from);
		}
		
		// curMeta is the last token with a settled state, and curToken is the one being classified
		// against it. Each step either settles curToken and advances both, or changes the chain
		// and checks again.
		Token curMeta = from;
		Token stopMark = to;
		Token curToken = from.next;
		
		parserLoop: for(;;) {
			// The walk stops before classifying to and reports success.
			if(curToken == stopMark) {
				// stopMark already processed
				ok = true;
				break;
			}
			// An EMPTY token ends the walk short of to, so parse returns false without marking any
			// token.
			if(curToken.kind == CharClass.EMPTY) {
				// end of chain
				break parserLoop;
			}
			// search for action
			int action = findAction(actions[curMeta.state.ordinal()], curToken.kind.ordinal(), -1);
			// Real actions are positive, so -1 can only mean that no entry of the meta's row
			// matched curToken's char class.
			if(action == -1) {
				//dead end;
				action = ACTION_ERROR;
			}
			// Dispatches on the kind bits; the cases that fall out of this switch go on to the
			// insertion step below.
			switch(0xff0000 & action) {
				case ACTION_ERROR: {
					// Only the offending token is marked, and the walk stops there, so tokens
					// after it keep their earlier states.
					curToken.setState(TokenType.ERROR);
					break parserLoop;
				}
				// The token takes the state named in the action and becomes the meta for the next
				// one; for example, DIGIT after PLUS becomes INT through the TR_OPERANDS jump.
				case ACTION_CHANGE_KIND: {
					curToken.setState(TokenType.values()[action & 0x0000ffff]);
					curMeta = curToken;
					curToken = curToken.next;
					continue parserLoop;
				}
				case ACTION_CHANGE_STATE: {
					// the current token is checked again against the changed meta
					curMeta.setState(TokenType.values()[action & 0x0000ffff]);
					continue parserLoop;
				}
				case ACTION_INSERT: {
					break;
				}
				case ACTION_REMOVE_PREVIOUS: {
					// The meta is dropped and the token before it becomes the meta, and curToken
					// is then checked again. For example, PLUS followed by MUL matches the
					// operators switch, so the plus is removed and the MUL is read against the
					// token before it.
					if(recoveryMode) {
						// really removing
						curMeta = curMeta.prev;
						curMeta.next.unlink();
						continue parserLoop;
					} else {
						// Outside recovery the chain is never changed: the token that would need a
						// removal is marked ERROR and parse returns false.
						curToken.setState(TokenType.ERROR);
						break parserLoop;
					}
				}
				case ACTION_REMOVE_CURRENT: {
					if(recoveryMode) {
						if(curToken.kind == CharClass.END) {
							throw new IllegalStateException("parse: Chunks:("+curMeta+"):("+curToken+") Trying of deletion of END marker:");
						}
						curToken.unlink();
						// set current to next element
						curToken = curMeta.next;
						continue parserLoop;
					} else {
						curToken.setState(TokenType.ERROR);
						break parserLoop;
					}
				}
				case ACTION_RECOVERY_INSERT: {
					// Insertions happen only in recovery; otherwise the token that would need one
					// is marked ERROR.
					if(!recoveryMode) {
						curToken.setState(TokenType.ERROR);
						break parserLoop;
					}
					break;
				}
				default:
					// An action kind with no case here throws, so a new kind needs both a constant
					// and a case.
					throw new IllegalArgumentException("parse: Chunks:("+curMeta+"):("+curToken+") Unknow action: 0x"+Integer.toHexString(action));
			}
			
			// insert a token after the meta; the current token is checked again against it
			int function = action & 0x0000ffff;
			// The inserted token becomes the meta while curToken stays, so the loop checks
			// curToken again against the new token. Example: FCLOSE followed by a CHAR token gives
			// 0x170004; function 4 inserts "*" as MUL, and the MUL row then turns the CHAR into
			// CONST.
			switch(function) {
				case AC_ZERO_BEFORE_DOT: {
					curMeta = curMeta.insertAfter(CharClass.DIGIT, TokenType.INT, "0");
					break;
				}
				
				case AC_MINUTES_BEFORE_DOT: {
					// Minutes digits followed by an operator or a closing get a minutes mark
					// inserted, and the ANGLE_MINUTES_MARK row then accepts that token.
					curMeta = curMeta.insertAfter(CharClass.ANGLE_MINUTE, TokenType.ANGLE_MINUTES_MARK, String.valueOf('\u2032'));
					break;
				}
				
				case AC_SECONDS_BEFORE_DOT: {
					// Works the same way for seconds digits, which are then read through the
					// ANGLE_SECONDS_MARK row.
					curMeta = curMeta.insertAfter(CharClass.ANGLE_SECOND, TokenType.ANGLE_SECONDS_MARK, String.valueOf('\u2033'));
					break;
				}
				
				case AC_PLUS_BEFORE_EXP: {
					// E followed directly by a digit gets an explicit "+", so the digit is read
					// against EPLUS and becomes EXP.
					curMeta = curMeta.insertAfter(CharClass.PLUS, TokenType.EPLUS, "+");
					break;
				}
				
				case AC_MUL_BEFORE_SQR: {
					curMeta = curMeta.insertAfter(CharClass.MUL, TokenType.MUL, String.valueOf('*'));
					break;
				}
				default: {
					// A function code with no case here throws, so a new AC_ code needs a case as
					// well as table entries.
					throw new IllegalArgumentException("applayAction: unknown function identifier: "+function);
				}
			}
		}
		return ok;
	}
}
