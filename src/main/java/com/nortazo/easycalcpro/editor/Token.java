package com.nortazo.easycalcpro.editor;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Represents an expression text chunk (char range) in the doubly linked token
 * list of an expression: a number, an operator, a function name and so on
 */
public final class Token {

	/**
	 * Constructor
	 * 
	 * @param owner
	 *            -- owning expression
	 * @param kind
	 *            -- Token kind; on constructing, state is inferred from the kind
	 * @param start
	 *            -- char range start in global expression
	 * @param length
	 *            -- chunk length
	 */
	public Token(ExpressionEditor owner, CharClass kind, int start, int length) {
		this.editor = owner;
		this.kind = kind;
		if (kind == CharClass.BEGIN)
			this.state = TokenType.BEGIN;
		else if (kind == CharClass.END)
			this.state = TokenType.END;
		else
			this.state = TokenType.NOTSET;
		this.start = start;
		this.length = length;
		// Each token opens one edit level here and closes it in detach(), so a token dropped
		// without detach leaves the counter raised.
		owner.beginEdit();
	}

	/**
	 * Links this token to a following one
	 * 
	 * @param next
	 * @return The supplied token
	 */
	public final Token linkNext(Token next) {
		next.prev = this;
		this.next = next;
		return next;
	}

	/**
	 * Creates a token and inserts it after this one
	 * 
	 * @param kind
	 *            -- Token kind; on constructing, state is inferred from the kind
	 * @param chunkType
	 *            -- state to set on the new token
	 * @param str
	 *            -- the string to use as a chunk text
	 * @return the new token
	 */
	public final Token insertAfter(CharClass kind, TokenType chunkType, String str) {
		// The new token starts where this one ends. For example, a token at 3 with length 2 puts
		// the new one at 5. this.next must exist, so the tail cannot be used here.
		Token tk = new Token(editor, kind, start + length, str.length());
		this.next.prev = tk;
		tk.next = this.next;
		tk.prev = this;
		this.next = tk;
		editor.replace(tk.start, tk.start, str);
		// Every later token moves right by the inserted length, so starts stay in step with the
		// text.
		shiftStarts(tk.next, tk.length);
		tk.setState(chunkType);
		return tk;
	}

	/**
	 * @return the chunk text
	 */
	public final CharSequence getText() {
		// Zero-length chunks such as BEGIN and END return without reading the editor.
		return length == 0 ? "" : editor.subSequence(start, start + length);
	}

	public final String getString() {
		return String.valueOf(getText());
	}

	/**
	 * Unlinks this chunk from the list and removes its text from the
	 * containing expression
	 */
	public final void unlink() {
		if (prev != null)
			prev.next = next;
		if (next != null) {
			next.prev = prev;
			// Starts are shifted before the text is deleted, while length still holds the removed
			// size.
			shiftStarts(next, -length);
		}
		editor.delete(start, start + length);
		detach();
	}

	/**
	 * Reclassifies a one-char 'E' as kind E and turns a longer E back into CHAR. Returns true only
	 * when the kind changed.
	 */
	public final boolean refreshKind() {
		boolean changed = false;
		if (kind == CharClass.CHAR && length == 1 && editor.charAt(start) == 'E') {
			kind = CharClass.E;
			changed = true;
		} else if (kind == CharClass.E && length != 1) {
			kind = CharClass.CHAR;
			changed = true;
		}
		// A changed kind or an error state resets the state to NOTSET so it can be derived again.
		if (changed || state == TokenType.ERROR)
			setState(TokenType.NOTSET);
		return changed;
	}

	/**
	 * Ends the edit begun on construction and releases the color span and the
	 * expression
	 */
	public final void detach() {
		editor.endEdit();
		clearSpan();
		// After detach, any call that reaches the editor fails, so a detached token must not be
		// reused.
		editor = null;
		colorSpan = null;
	}

	/**
	 * Adds offset to the start of chain and of every token after it. A null chain does nothing.
	 */
	private static final void shiftStarts(Token chain, int offset) {
		for (Token tk = chain; tk != null; tk = tk.next) {
			tk.start += offset;
		}
	}

	/**
	 * Removes the color span from the expression if it is shown
	 */
	private void clearSpan() {
		// spanActive keeps a span that is already detached from being removed again.
		if (colorSpan != null && spanActive) {
			spanActive = false;
			editor.removeSpan(colorSpan);
		}
	}

	/**
	 * Needed after start or length changes. A span that is not active stays detached.
	 */
	final public void restyleSpan() {
		if (colorSpan != null && spanActive) {
			editor.removeSpan(colorSpan);
			editor.setSpan(colorSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public final int getEnd() {
		return start + length;
	}

	public final void setState(TokenType value) {
		// Does nothing if the state is unchanged. BEGIN, NOTSET and any state not listed get the
		// grid color.
		if (state != value) {
			ColorScheme colors = editor.config;
			int color;
			switch (value) {
			case ERROR:
				color = colors.errorColor;
				break;
			case INT:
			case DOT:
			case FRAC:
			case E:
			case EPLUS:
			case EMINUS:
			case EXP:
			case MINUSSIGN:
			case ANGLE_DEGREE_MARK:
			case ANGLE_MINUTES:
			case ANGLE_MINUTES_DOT:
			case ANGLE_MINUTES_FRAC:
			case ANGLE_MINUTES_MARK:
			case ANGLE_MINUTES_PDOT:
			case ANGLE_MINUTES_PFRAC:
			case ANGLE_SECONDS:
			case ANGLE_SECONDS_MARK:
				color = colors.numberColor;
				break;
			case MINUS:
			case PLUS:
			case MUL:
			case DIV:
			case POW:
			case SQR_OPERATOR:
				color = colors.operatorColor;
				break;
			case FNAME:
			case FOPEN:
			case FCLOSE:
			case POSTFUNCTION:
			case PERCENT_MARK:
			case COMMA_MARK:
			case SQR_FUNC:
				color = colors.functionColor;
				break;
			case CONST:
				color = colors.constantColor;
				break;
			case BEGIN:
			default:
				color = colors.gridColor;
				break;
			}
			// The grid color is shown as no span at all.
			if (color != editor.config.gridColor) {
				if (colorSpan != null) {
					// If the span already has the wanted color, the same object is kept and only
					// reattached if needed.
					if (colorSpan.getForegroundColor() == color) {
						if (!spanActive) {
							spanActive = true;
							editor.setSpan(colorSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						state = value;
						return;
					} else if (spanActive)
						editor.removeSpan(colorSpan);
				}
				colorSpan = new ForegroundColorSpan(color);
				editor.setSpan(colorSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanActive = true;
			} else
				clearSpan();
			state = value;
		}
	}

	@Override
	public final String toString() {
		// colorSpan is read only while spanActive, which is set only when a span exists.
		return kind.name() + '.' + state.name() + ": " + start + ":" + length + " '" + getText() + "'"
				+ (spanActive ? "Color:" + Integer.toHexString(colorSpan.getForegroundColor()) : "");
	}

	/** Chunk kind from chars, digits and operators */
	public CharClass kind;

	/** Chunk state inferred on construction or by a separate call */
	public TokenType state;

	/** Expression linked with the chunk */
	ExpressionEditor editor;

	/** Color span linked with the chunk */
	private ForegroundColorSpan colorSpan;

	/** Start of the chunk in the expression */
	public int start;

	/** Length of the chunk */
	public int length;

	public Token prev;
	public Token next;
	private boolean spanActive;
}
