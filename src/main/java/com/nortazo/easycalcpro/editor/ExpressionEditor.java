/*
 * Keeps a calculator expression as styled text plus a doubly linked list of tokens between BEGIN
 * and END sentinels, each token covering a character range. Edits from insertChar, insertText,
 * backspace and the paren helpers reach the overridden replace, which hands them to applyText.
 * applyText rewrites the text, rebuilds only the tokens around the changed range, has
 * ExpressionParser validate the list and reports the result to the EditorListener. The suppressed
 * flag stops that path re-entering itself, and autoParen lets a helper make an intermediate edit
 * without validation. One highlight span marks an offending token and makes the expression count
 * as invalid.
 */
package com.nortazo.easycalcpro.editor;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Arrays;

/**
 * Represents a complete editable mathematical expression as a "spannable"
 * string with a linked list of tokens for its chunks
 */
public final class ExpressionEditor extends SpannableStringBuilder {

	/**
	 * Creates an expression and clears it
	 */
	public ExpressionEditor() {
		super();
		// BEGIN and END have zero length; every scan runs between them, and END's start is shifted
		// with each edit so it follows the end of the text.
		head = new Token(this, CharClass.BEGIN, 0, 0);
		tail = head.linkNext(new Token(this, CharClass.END, 0, 0));
		// Each Token constructor raised editLevel; clear resets it to 2 for the two sentinels.
		clear();
	}

	/**
	 * Creates an expression from the given text
	 * 
	 * @param text
	 *            -- original text to use
	 * @param listener
	 *            -- listener notified about the validity of the expression
	 */
	public ExpressionEditor(CharSequence text, EditorListener listener) {
		super();
		// Set before applyText, which notifies the listener once the text is applied.
		this.listener = listener;
		head = new Token(this, CharClass.BEGIN, 0, 0);
		tail = head.linkNext(new Token(this, CharClass.END, 0, 0));
		// Gives the shared highlight span the scheme's error color; a shown span of another color
		// is replaced at the same range.
		final int color = config.errorColor;
		if (highlight != null) {
			if (highlight.getForegroundColor() == color)
				;
			else if (highlightShown) {
				final int start = getSpanStart(highlight);
				final int end = getSpanEnd(highlight);
				removeSpan(highlight);
				highlight = new ForegroundColorSpan(color);
				setSpan(highlight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else
				highlight = new ForegroundColorSpan(color);
		} else
			highlight = new ForegroundColorSpan(color);
		// While set, any replace goes straight to the base class instead of back into applyText.
		suppressed = true;
		// The whole text is applied as an insertion at offset 0, building every token and running
		// the first validation.
		applyText(text.toString(), 0, 0);
		suppressed = false;
	}

	/**
	 * Handles editing result string and reflects it in the token list
	 * <p>
	 * Destroys tokens in the text region to be changed, re-creates them from
	 * the new text by character class and validates the expression
	 * 
	 * @param newString
	 *            -- new text
	 * @param from
	 *            -- start offset of the text to be replaced
	 * @param oldLength
	 *            -- length of the text to be replaced (from the "from" offset)
	 */
	@SuppressWarnings("hiding")
	private void applyText(String newString, int from, int oldLength) {
		CharClass kind;
		// Commas become dots, then only letters, digits and chars found in OperatorSymbols.symbols
		// are kept; binarySearch needs that array sorted.
		final char[] inputArray = newString.replace(',', '.').toCharArray();
		final int inputLength = inputArray.length;
		buffer.setLength(0);
		for (int it = 0; it < inputLength; ++it) {
			char next = inputArray[it];
			if (Character.isLetterOrDigit(next) || Arrays.binarySearch(OperatorSymbols.symbols, next) >= 0)
				buffer.append(next);
		}
		final int newLength = buffer.length();
		final int oldTotal = length();
		// Taken before the text changes and passed to the parser.
		cursorAtEnd = oldTotal == Selection.getSelectionEnd(this);
		// Clamp the replaced range to the current text so out-of-range offsets shrink instead of
		// failing.
		if (from > oldTotal)
			from = oldTotal;
		if (oldLength > oldTotal - from)
			oldLength = oldTotal - from;
		// A negative start, or an edit that neither removes nor adds anything (input filtered to
		// nothing counts), is ignored.
		if (from < 0 || newLength <= 0 && oldLength <= 0)
			return;
		Token firstToDelete = null, lastToDelete = null;
		final int end = from + oldLength;
		// Find the token that absorbs the edit: the one ending exactly at from, or the one
		// containing from, which is cut back to end there.
		Token current = this.head;
		int cursor = 0;
		while (current != this.tail) {
			cursor = current.start + current.length;
			if (cursor == from) {
				// E tokens never merge while re-tokenizing, so the token before an E is taken and
				// the E rebuilt. Example: in 'E' with from 1, head is chosen, and typing X yields
				// one CHAR token 'EX'.
				firstToDelete = current.kind == CharClass.E ? current.prev : current;
				break;
			} else if (from < cursor) {
				current.length = from - current.start;
				current.restyleSpan();
				// If the cut turned the token between CHAR and E, the one before it is used so the
				// changed token is rebuilt too.
				if (current.refreshKind())
					current = current.prev;
				firstToDelete = current;
				break;
			} else // (from > cursor)
			{
				current = current.next;
			}
		}
		if (firstToDelete != null) {
			// lastToDelete is the first token starting at or after the end of the replaced range;
			// it and all after it survive, only shifted. An E there is skipped for the same reason
			// as above.
			current = firstToDelete.next;
			while (current != null) {
				if (current.start >= end) {
					lastToDelete = current.kind == CharClass.E ? current.next : current;
					break;
				}
				current = current.next;
			}
			if (lastToDelete != null) {
				clearHighlight();
				// Edits the text through the base class; tokens keep their old offsets until the
				// shift below.
				super.replace(from, end, buffer, 0, newLength);
				current = firstToDelete.next;
				// Tokens strictly between are released; detach leaves their next links, so the
				// walk continues.
				while (current != lastToDelete) {
					current.detach();
					current = current.next;
				}
				current = lastToDelete;

				// Shift the surviving tokens by the length change: replacing 1 char with 3 moves
				// them right by 2.
				while (current != null) {
					current.start += newLength - oldLength;
					current.restyleSpan();
					current = current.next;
				}
				// Re-tokenize every char from the end of firstToDelete to the start of
				// lastToDelete, covering the new text and any remainder of a cut or dropped token.
				cursor = firstToDelete.length + firstToDelete.start;
				while (cursor < lastToDelete.start) {
					char ch = super.charAt(cursor);
					if (ch >= '0' && ch <= '9')
						kind = CharClass.DIGIT;
					else
						switch (ch) {
						case '+':
							kind = CharClass.PLUS;
							break;
						case '-':
							kind = CharClass.MINUS;
							break;
						case '*':
							kind = CharClass.MUL;
							break;
						case '/':
							kind = CharClass.DIV;
							break;
						case '°':
							kind = CharClass.ANGLE_DEGREE;
							break;
						case '\u2032':
							kind = CharClass.ANGLE_MINUTE;
							break;
						case '\u2033':
							kind = CharClass.ANGLE_SECOND;
							break;
						case '^':
							kind = CharClass.POW;
							break;
						case '(':
							kind = CharClass.POPEN;
							break;
						case ')':
							kind = CharClass.PCLOSE;
							break;
						case '%':
							kind = CharClass.PERCENT;
							break;
						case ';':
							kind = CharClass.COMMA;
							break;
						case '.':
							kind = CharClass.DOT;
							break;
						case '√':
							kind = CharClass.SQR;
							break;
						// Letters not listed above form CHAR runs; any other kept char becomes
						// EMPTY.
						default:
							if (Character.isLetter(ch))
								kind = CharClass.CHAR;
							else
								kind = CharClass.EMPTY;
							break;
						}
					// A mergeable class grows the current token by one char; otherwise the current
					// token is closed and a one-char token starts. Example: typing '12+' after
					// head gives DIGIT '12' then PLUS '+'.
					if (firstToDelete.kind == kind && kind.mergeable) {
						++firstToDelete.length;
						firstToDelete.restyleSpan();
					} else {
						// A closed token is checked again for being a lone 'E'.
						firstToDelete.refreshKind();
						firstToDelete = firstToDelete.linkNext(new Token(this, kind, cursor, 1));
					}
					++cursor;
				}
				// Join the rebuilt run to the survivors, merging when both share a mergeable
				// class. Example: replacing '+' in '1+2' with '3' ends with a single DIGIT token
				// '132'.
				if (firstToDelete.kind == lastToDelete.kind && lastToDelete.kind.mergeable) {
					firstToDelete.length += lastToDelete.length;
					firstToDelete.linkNext(lastToDelete.next);
					// The absorbed token is released and its links cleared.
					lastToDelete.detach();
					lastToDelete.prev = lastToDelete.next = null;
				} else {
					firstToDelete.linkNext(lastToDelete);
				}
				firstToDelete.restyleSpan();
				firstToDelete.refreshKind();
				// While a paren helper has autoParen set, tokens are rebuilt but validation and
				// notification wait for its next edit.
				if (!autoParen) {
					valid = ExpressionParser.parse(this.head, this.tail, cursorAtEnd);
				} else
					return;
				if (valid)
					listener.onExpressionValid(this);
				else
					listener.onExpressionInvalid();
			}
		}
	}

	/**
	 * Sets highlight to indicate chunk's dubious or incorrect meaning
	 * 
	 * @param highlightedToken
	 */
	private void highlightToken(Token highlightedToken) {
		// The single span is moved, not duplicated, so at most one range is marked; highlightShown
		// makes isValid false and closeParens refuse until applyText clears it.
		if (highlight != null) {
			if (highlightShown)
				removeSpan(highlight);
			else
				highlightShown = true;
			setSpan(highlight, highlightedToken.start, highlightedToken.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** Removes highlight */
	private void clearHighlight() {
		if (highlightShown) {
			removeSpan(highlight);
			highlightShown = false;
		}
	}

	/**
	 * Finds the token adjacent to a given offset
	 * 
	 * @param offset
	 *            -- global expression offset
	 * @param side
	 *            -- 0 to take the token ending at the offset, otherwise the
	 *            one starting there
	 * @return the token found or null, if none is found
	 */
	public final Token findToken(int offset, int side) {
		// Example with '12' at 0..2 and '+' at 2..3: offset 2 gives '12' for side 0 and '+'
		// otherwise; offset 1 gives '12' either way. Offsets at or below 0 give head, beyond the
		// text tail.
		Token start;
		if (offset <= 0)
			start = this.head;
		else if (offset <= length()) {
			start = this.head.next;
			while (start != null) {
				if (offset <= start.start) {
					if (offset < start.start)
						return start.prev;
					else if (side == 0)
						return start.prev;
					else
						return start;
				}
				start = start.next;
			}
			start = null;
		} else
			start = this.tail;
		return start;
	}

	public final void notifyState() {
		// Reports invalid if the last parse failed or a highlight is shown.
		if (valid && !highlightShown)
			listener.onExpressionValid(this);
		else
			listener.onExpressionInvalid();
	}

	public final void insertChar(char c) {
		int start = Selection.getSelectionStart(this);
		int end = Selection.getSelectionEnd(this);
		// A negative selection offset means none is set, so the char goes at the end; a reversed
		// selection is swapped so replace gets start <= end.
		if (Math.min(start, end) < 0) {
			end = start = length();
		} else if (start > end) {
			final int tmp = start;
			start = end;
			end = tmp;
		}
		// Goes through the overridden replace, so the selection is replaced and tokens rebuilt.
		replace(start, end, String.valueOf(c), 0, 1);
	}

	public final void deleteToken(Token tk) {
		replace(tk.start, tk.getEnd(), "", 0, 0);
	}

	public final void highlightRange(Token start, Token end) {
		if (end == null)
			end = start;
		if (highlight != null) {
			if (highlightShown)
				removeSpan(highlight);
			else
				highlightShown = true;
			setSpan(highlight, start.start, end.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public final void insertText(CharSequence text) {
		int start = Selection.getSelectionStart(this);
		int end = Selection.getSelectionEnd(this);
		if (Math.min(start, end) < 0) {
			end = start = length();
		} else if (start > end) {
			final int tmp = start;
			start = end;
			end = tmp;
		}
		replace(start, end, text, 0, text.length());
	}

	public final void setText(String text) {
		// clear resets the tokens without validating; the insert then runs applyText on the whole
		// text.
		clear();
		insert(0, text);
	}

	public final boolean isValid() {
		return valid && !highlightShown;
	}

	public final void backspace() {
		int min = Selection.getSelectionStart(this);
		int max = Selection.getSelectionEnd(this);
		if (min > max) {
			final int tmp = min;
			min = max;
			max = tmp;
		}
		// With a collapsed caret, a name is removed whole and a '(' right after a name takes the
		// name with it: a caret after 'sin(' at 4 deletes 0..4. Otherwise one char goes; at offset
		// 0 findToken gives head, min becomes -1 and nothing is deleted.
		if (min == max) {
			final Token leftToken = findToken(min, 0);
			if (leftToken.kind == CharClass.CHAR) {
				min = leftToken.start;
				max = leftToken.getEnd();
			} else if (leftToken.kind == CharClass.POPEN && leftToken.prev.kind == CharClass.CHAR) {
				min = leftToken.prev.start;
				max = leftToken.getEnd();
			} else
				--min;
		} else {
			// A selection is widened so it never cuts a name or separates a name from its '('.
			final Token startToken = findToken(min, 1);
			if (startToken.kind == CharClass.CHAR)
				min = startToken.start;
			else if (startToken.kind == CharClass.POPEN && startToken.prev.kind == CharClass.CHAR) {
				min = startToken.prev.start;
			}
			final Token endToken = findToken(max, 0);
			if (endToken.kind == CharClass.CHAR) {
				if (endToken.next.kind == CharClass.POPEN)
					max = endToken.next.getEnd();
				else
					max = endToken.getEnd();
			}
		}
		// delete reaches the overridden replace and so applyText.
		if (min >= 0)
			delete(min, max);
	}

	@Override
	public final SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
		// When not suppressed, the range is passed to applyText as a start and replaced length;
		// applyText edits through super.replace, which the flag keeps from recursing.
		if (suppressed)
			super.replace(start, end, tb, tbstart, tbend);
		else {
			suppressed = true;
			applyText(tb.subSequence(tbstart, tbend).toString(), start, end - start);
			suppressed = false;
		}
		return this;
	}

	@Override
	public final void clear() {
		// The base clear edits through replace; suppressed keeps that from reaching applyText, so
		// the token list is reset by hand below.
		suppressed = true;
		super.clear();
		suppressed = false;
		clearHighlight();
		head.linkNext(tail);
		tail.start = 0;
		// editLevel rises in each Token constructor and falls in detach; 2 stands for head and
		// tail.
		editLevel = 2;
	}

	public final void deleteSelection() {
		int min = Selection.getSelectionStart(this);
		int max = Selection.getSelectionEnd(this);
		if (min > max) {
			final int tmp = min;
			min = max;
			max = tmp;
		}
		// A selection is widened to whole tokens; with a collapsed caret the whole token left of
		// it is removed, unless that is head.
		if (min != max) {
			final Token startToken = findToken(min, 1);
			final Token endToken = findToken(max, 0);
			replace(startToken.start, endToken.getEnd(), ""); //$NON-NLS-1$
		} else {
			final Token leftToken = findToken(min, 0);
			if (leftToken.kind != CharClass.BEGIN)
				replace(leftToken.start, leftToken.getEnd(), ""); //$NON-NLS-1$
		}
	}

	/** Increments the edit nesting counter */
	public final void beginEdit() {
		++editLevel;
	}

	/** Decrements the edit nesting counter */
	public final void endEdit() {
		--editLevel;
	}

	public final void closeAllParens() {
		// Depth count: a ')' with no '(' open before it is highlighted and reported, and nothing
		// is appended. Example: '((2+3' ends at depth 2 and gets '))'.
		int brackets = 0;
		Token current = this.head.next;
		while (current != this.tail) {
			if (current.kind == CharClass.POPEN)
				++brackets;
			else if (current.kind == CharClass.PCLOSE) {
				--brackets;
				if (brackets < 0) {
					highlightToken(current);
					if (listener != null) {
						listener.onExpressionInvalid();
					}
					return;
				}
			}
			current = current.next;
		}
		if (brackets > 0) {
			char[] closers = new char[brackets];
			Arrays.fill(closers, ')');
			append(new String(closers));
		}
	}

	public final boolean closeParens() {
		// A shown highlight means an error is pending, so nothing changes.
		if (highlightShown)
			return false;
		boolean hasOperators = false;
		Token current = this.head.next;
		int brackets = 0;
		while (current != this.tail) {
			if (current.kind == CharClass.POPEN)
				++brackets;
			else if (current.kind == CharClass.PCLOSE) {
				--brackets;
				if (brackets < 0) {
					highlightToken(current);
					if (listener != null) {
						listener.onExpressionInvalid();
					}
					return false;
				}
			} else if (current.state.hasPriority && brackets == 0) {
				hasOperators = true;
			}
			current = current.next;
		}
		// The added '(' counts toward the closers; autoParen skips validating the half-wrapped
		// text. Example: '2+3*(4' becomes '(2+3*(4))'.
		if (hasOperators) {
			++brackets;
			autoParen = true;
			insert(0, "("); //$NON-NLS-1$
			autoParen = false;
		}
		if (brackets > 0) {
			char[] closeParens = new char[brackets];
			Arrays.fill(closeParens, ')');
			append(new String(closeParens));
		}
		return true;
	}

	public final boolean normalizeParens() {
		// Count the leading run of '(' and the trailing run of ')'; if the runs meet, the text
		// holds only parens or nothing and is cleared.
		Token start = this.head.next;
		int openParens = 0;
		while (start.kind == CharClass.POPEN) {
			++openParens;
			start = start.next;
		}
		int closeParens = 0;
		Token end = this.tail.prev;
		while (end.kind == CharClass.PCLOSE) {
			++closeParens;
			end = end.prev;
		}
		if (end.next == start) {
			clear();
			return true;
		} else {
			// Scan the middle from depth openParens; openParens drops to the least depth reached,
			// leaving the leading parens that enclose the whole middle.
			int brackets = openParens;
			Token current = start;
			while (current != end.next) {
				if (current.kind == CharClass.POPEN) {
					++brackets;
				} else if (current.kind == CharClass.PCLOSE) {
					--brackets;
					if (brackets < 0) {
						highlightToken(current);
						if (listener != null) {
							listener.onExpressionInvalid();
						}
						return false;
					} else if (brackets < openParens)
						openParens = brackets;
				}
				current = current.next;
			}
			// Subtracting the middle's own unclosed '(' leaves the trailing ')' matching the
			// enclosing parens, negative when closers are missing. Example: '((2+3))' strips both
			// pairs, and '(2+(3' loses its '(' and gains ')', giving '2+(3)'.
			closeParens -= brackets - openParens;
			// Holds back validation on the leading delete when a trailing edit follows.
			autoParen = closeParens != 0;
			if (openParens > 0)
				delete(0, openParens);
			if (autoParen) {
				autoParen = false;
				if (closeParens > 0) {
					final int end2 = length();
					delete(end2 - closeParens, end2);
				} else {
					char[] parens = new char[-closeParens];
					Arrays.fill(parens, ')');
					append(new String(parens));
				}
			}
			return true;
		}
	}

	public final Token getHead() {
		return this.head;
	}

	public final boolean isEmpty() {
		return head.next == tail;
	}

	/**
	 * END's start is shifted by every applied edit.
	 */
	Token head, tail;
	/**
	 * Scratch for the filtered input in applyText.
	 */
	private StringBuilder buffer = new StringBuilder(30);
	private ForegroundColorSpan highlight;
	private boolean cursorAtEnd;
	private boolean suppressed;
	private boolean highlightShown;
	private boolean autoParen;
	/**
	 * Last parser result; isValid also needs no highlight shown.
	 */
	public boolean valid;
	private EditorListener listener;
	private int editLevel;
	ColorScheme config = ColorScheme.getInstance();

	public final void wrapWithParen() {
		int start = Selection.getSelectionStart(this);
		Token token;
		// Find the token ending at or containing the caret; with no selection, the token before
		// tail is used.
		if (start < 0) {
			token = this.tail.prev;
		} else if (start <= 0) {
			token = this.head;
		} else if (start <= length()) {
			token = head.next;
			while (token != null) {
				if (start <= token.start) {
					token = token.prev;
					break;
				}
				token = token.next;
			}
		} else
			token = this.tail;
		// Walk back toward head with a count from 1, ')' raising and '(' lowering it; reaching 0
		// means an unclosed '(' precedes the caret, so only ')' is inserted. Example: '(2+3'
		// becomes '(2+3)', while '2+3' also gets '(' at 0, giving '(2+3)'.
		Token target = this.head;
		if (target != token) {
			int parens = 1;
			while (target != token) {
				if (token.kind == CharClass.PCLOSE) {
					++parens;
				} else if (token.kind == CharClass.POPEN) {
					--parens;
					if (parens == 0)
						break;
				}
				token = token.prev;
			}
			if (parens == 0)
				insertChar(')');
			else {
				// autoParen defers validation until the ')' is in place.
				autoParen = true;
				insert(0, Character.toString('('));
				autoParen = false;
				insertChar(')');
			}
		}
	}
}
