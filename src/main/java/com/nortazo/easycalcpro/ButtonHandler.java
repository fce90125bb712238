/*
 * Turns each calculator button press, identified by its string resource id, into an edit of the
 * activity's ExpressionEditor, a dialog, a memory operation or a cursor move. The justEvaluated
 * flag links one press to the next: equal sets it, and the next digit, function, constant or
 * opening parenthesis wipes the expression and result before inserting, while plus and other
 * operators keep the result to continue from. savedExpr holds the text stored by cmdCSet, which
 * clear puts back, and it is kept across recreation through saveState and restoreState. After the
 * switch, shared steps drop the flag, auto-assign the button and may switch back to the main
 * keyboard.
 */
package com.nortazo.easycalcpro;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Selection;

import com.nortazo.easycalcpro.editor.CharClass;
import com.nortazo.easycalcpro.editor.ExpressionEditor;
import com.nortazo.easycalcpro.editor.Token;
import com.nortazo.easycalcpro.editor.TokenType;

public final class ButtonHandler {

    private final EasyCalcProActivity activity;
    private final Resources resources;
    /**
     * True only from an equal press until the next press; while set, resetAfterResult wipes the
     * line so a new entry replaces the shown result.
     */
    private boolean justEvaluated;
    /**
     * Text stored by cmdCSet; clear puts this text back, so before any cmdCSet it simply empties
     * the line.
     */
    private String savedExpr = "";
    /**
     * Once set, later cmdCSet presses save silently with a toast and no longer show
     * CSETNOTE_DIALOG.
     */
    private boolean clearWarned;

    public ButtonHandler(EasyCalcProActivity activity) {
        this.activity = activity;
        resources = activity.getResources();
    }

    /**
     * Does nothing unless the previous press was equal; it then clears the editor text and the
     * result and drops the flag, so a second call in the same press does nothing.
     */
    private void resetAfterResult() {
        if (justEvaluated) {
            activity.expression.getEditableText().clear();
            activity.clearResult();
            justEvaluated = false;
        }
    }

    /**
     * Cache from token-state ordinal to DMS case number, null until buildKindCodes first runs.
     */
    private static int[] kindCodes;
    
    // maps a token state to the case numbers used in the DMS switch
    private static int[] buildKindCodes() {
    	// The table is built once and stored in the static field; later calls return that same
    	// array.
    	int[] kindCodes = ButtonHandler.kindCodes;
    	if (kindCodes == null) {
    		kindCodes = new int[TokenType.values().length];

    		// Each entry is set in its own try, so a TokenType constant missing at run time only
    		// leaves its slot at 0, and 0 matches no case in the DMS switch, sending that state to
    		// the default branch.
    		try {
    			kindCodes[TokenType.NOTSET.ordinal()] = 1;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ERROR.ordinal()] = 2;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.EMPTY.ordinal()] = 3;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.BEGIN.ordinal()] = 4;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.END.ordinal()] = 5;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.INT.ordinal()] = 6;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.DOT.ordinal()] = 7;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.FRAC.ordinal()] = 8;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.E.ordinal()] = 9;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.EPLUS.ordinal()] = 10;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.EMINUS.ordinal()] = 11;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.EXP.ordinal()] = 12;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.MINUSSIGN.ordinal()] = 13;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.MINUS.ordinal()] = 14;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.PLUS.ordinal()] = 15;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.MUL.ordinal()] = 16;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.DIV.ordinal()] = 17;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.POW.ordinal()] = 18;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.FNAME.ordinal()] = 19;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.FOPEN.ordinal()] = 20;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.FCLOSE.ordinal()] = 21;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.CONST.ordinal()] = 22;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.POSTFUNCTION.ordinal()] = 23;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_DEGREE_MARK.ordinal()] = 24;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_MINUTES.ordinal()] = 25;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_MINUTES_DOT.ordinal()] = 26;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_MINUTES_FRAC.ordinal()] = 27;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_MINUTES_MARK.ordinal()] = 28;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_MINUTES_PDOT.ordinal()] = 29;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_MINUTES_PFRAC.ordinal()] = 30;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_SECONDS.ordinal()] = 31;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.ANGLE_SECONDS_MARK.ordinal()] = 32;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.PERCENT_MARK.ordinal()] = 33;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.COMMA_MARK.ordinal()] = 34;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.SQR_FUNC.ordinal()] = 35;
    		} catch (NoSuchFieldError ignored) {
    		}
    		try {
    			kindCodes[TokenType.SQR_OPERATOR.ordinal()] = 36;
    		} catch (NoSuchFieldError ignored) {
    		}
    		ButtonHandler.kindCodes = kindCodes;
    	}
    	return kindCodes;
    }

    public final void restoreState(Bundle bundle) {
        savedExpr = bundle.getString(stateKey);
        // getString gives null when the bundle has no such entry; falling back to an empty string
        // keeps clear and cmdCSet working on a real string.
        if (null == savedExpr) {
            savedExpr = "";
        }
    }

    private static final String stateKey = null;

    /**
     * Always returns true, so every button counts as handled; key feedback plays before any action
     * runs.
     */
    public final boolean onButton(int btn) {
        activity.playKeyFeedback();
        // The cast requires the expression view's editable text to be an ExpressionEditor; any
        // other Editable throws ClassCastException here.
        ExpressionEditor expressionEdit = ((ExpressionEditor) activity.expression.getEditableText());
        // When true, the button's command is assigned to the assignable key after handling, unless
        // a case turns this off.
        boolean autoAssign = Settings.autoAssignKeys.contains(btn);
        // Set by cases that insert text; after the switch it returns to the previous keyboard when
        // Settings.backToMainKeyboard is on.
        boolean showKbd = false;
        switch (btn) {

            case R.string.cmdAnyButton:
                activity.showDialog(EasyCalcProActivity.ASSIGN_DIALOG);
                break;

            case R.string.cmdPower:
                expressionEdit.insertChar('^');
                break;

            case R.string.cmdArgSep:
                expressionEdit.insertChar(';');
                break;

            // A digit pressed right after equal replaces the result line with that digit's
            // resource text instead of appending to it.
            case R.string.digit0:
            case R.string.digit1:
            case R.string.digit2:
            case R.string.digit3:
            case R.string.digit4:
            case R.string.digit5:
            case R.string.digit6:
            case R.string.digit7:
            case R.string.digit8:
            case R.string.digit9:
                resetAfterResult();
                expressionEdit.insertText(resources.getText(btn));
                break;

            // No reset here, so these append to a shown result rather than replacing it.
            case R.string.cmdE:
            case R.string.cmd000:
                expressionEdit.insertText(resources.getText(btn));
                showKbd = true;
                break;

            // Like digits, these start a new expression after a result, and they also switch back
            // to the main keyboard.
            case R.string.leftParen:
            case R.string.cmdPi:
            case R.string.cmdEConst:
                resetAfterResult();
                expressionEdit.insertText(resources.getText(btn));
                showKbd = true;
                break;

            // Plus and percent keep the result text, so pressing plus right after equal continues
            // the calculation from the result.
            case R.string.plus:
            case R.string.percent:
                expressionEdit.insertText(resources.getText(btn));
                showKbd = true;
                break;

            // The keyboard switches back before the constants dialog is requested, and the reset
            // then clears any shown result.
            case R.string.cmdConsts:
                if (Settings.backToMainKeyboard) {
                    activity.kbSwitcher.showPrevious();
                }
                activity.showDialog(EasyCalcProActivity.CONSTANTS_DIALOG);
                resetAfterResult();
                break;

            // The flag is set first and survives the check after the switch, which skips equal;
            // parentheses are normalised before insertResult runs.
            case R.string.equal:
                justEvaluated = true;

                expressionEdit.normalizeParens();

                activity.insertResult();
                break;

            case R.string.cmdAutoClose:
                expressionEdit.closeAllParens();
                break;

            case R.string.minus:
                expressionEdit.insertChar('-');
                break;

            case R.string.dot:
                expressionEdit.insertChar('.');
                break;

            case R.string.mul:
                expressionEdit.insertChar('*');
                break;

            case R.string.div:
                expressionEdit.insertChar('/');
                break;

            // Puts back the cmdCSet text rather than emptying the line; justEvaluated is still
            // dropped by the check after the switch.
            case R.string.clear:
            	activity.clearResult();
                expressionEdit.setText(savedExpr);
                break;

        
            // Keeps the resource text up to and including its first '(', so a text like "f(x;y)"
            // inserts "f("; with no '(' indexOf gives -1 and the inserted text is empty.
            case R.string.cmdA:
            case R.string.cmdC:
                resetAfterResult();
                String insertText = resources.getString(btn);
                insertText = insertText.substring(0, insertText.indexOf('(') + 1);
                expressionEdit.insertText(insertText);
                showKbd = true;
                break;

                    
            // The closing parenthesis goes through wrapWithParen rather than a plain ')' insert.
            case R.string.rightParen:
            	expressionEdit.wrapWithParen();
                break;

            case R.string.cmdMem:
                activity.showDialog(EasyCalcProActivity.MEMORY_DIALOG);
                break;

            // The angle mode always toggles; the editor is notified only when its expression is
            // valid.
            case R.string.cmdDegRad:
                activity.modesLine.toggleAngleMode();
                if (!expressionEdit.isValid()) {
                    break;
                }
                expressionEdit.notifyState();
                break;

            // An empty expression is stored too, which makes later clear presses empty the line;
            // an empty save never shows the note dialog.
            case R.string.cmdCSet:
            	savedExpr = expressionEdit.toString();
                if (savedExpr.length() != 0 && !clearWarned) {
                	activity.showDialog(EasyCalcProActivity.CSETNOTE_DIALOG);
                    clearWarned = true; // becomes a one-time warning
                    break;
                }
                activity.showToastResource(R.string.done);
                break;

            case R.string.del:
                expressionEdit.backspace();
                break;

            case R.string.cmdDelChunk:
                expressionEdit.deleteSelection();
                break;

            case R.string.cmdBegin:
                activity.expression.setSelection(0);
                break;

            case R.string.cmdEnd:
            	activity.expression.setSelection(expressionEdit.length());
                break;

            // Cursor steps use the view's text layout to find the neighbouring position.
            case R.string.cmdStepLeft:
                Selection.moveLeft(expressionEdit, activity.expression.getLayout());
                break;

            case R.string.cmdStepRight:
                Selection.moveRight(expressionEdit, activity.expression.getLayout());
                break;

            // head.next is taken as the first token: a leading minus is removed and parens
            // normalised, otherwise a '-' goes in at offset 0 only when closeParens returns true.
            case R.string.cmdSign:
                Token head = expressionEdit.getHead();
				if (head.next.kind == CharClass.MINUS) {
                    expressionEdit.deleteToken(head.next);
                    expressionEdit.normalizeParens();
                    break;
                }
                if (expressionEdit.closeParens()) {
                    expressionEdit.insert(0, String.valueOf('-'));
                }
                break;

            case R.string.cmdMemMinus:
            	activity.onMemorySubtract();
                
                if (Settings.assignMr) {
                	activity.assignCommand(R.string.cmdMemRecall);
                    // Stops the shared auto-assign step from assigning cmdMemMinus over MR, which
                    // has just been assigned; cmdMemPlus does the same.
                    autoAssign = false;
                }
                
                break;

            case R.string.cmdMemPlus:
            	activity.onMemoryAdd();
                if (Settings.assignMr) {
                	activity.assignCommand(R.string.cmdMemRecall);
                    autoAssign = false;
                }
                break;

            case R.string.cmdMemRecall:
                activity.recallActiveCell();
                break;

            case R.string.cmdRoot:
                expressionEdit.insertChar('\u221a');
                break;

            // Each inserts its resource text followed by '(' after clearing any shown result, so a
            // text "abc" becomes "abc(".
            case R.string.cmdLn:
            case R.string.cmdLg:
            case R.string.cmdSin:
            case R.string.cmdCos:
            case R.string.cmdTan:
            case R.string.cmdASin:
            case R.string.cmdACos:
            case R.string.cmdATan:
            case R.string.cmdExp:
            case R.string.cmdCeil:
            case R.string.cmdFloor:
            case R.string.cmdInt:
            case R.string.cmdMod:
            case R.string.cmdTime:
            case R.string.cmdToday:
            case R.string.cmdDate:
            case R.string.cmdUTicks:

            case R.string.cmdMax:
            case R.string.cmdMin:
            case R.string.cmdAvg:
            case R.string.cmdStd:
            case R.string.cmdNum:
            case R.string.cmdToDeg:
            case R.string.cmdToRad:
                resetAfterResult();
                expressionEdit.insertText(resources.getText(btn) + "(");
                showKbd = true;
                break;
                
            // Inserts the fixed text "log(" rather than the button's resource text.
            case R.string.cmdLogX:
            	resetAfterResult();
                expressionEdit.insertText("log(");
                showKbd = true;
                break;

            case R.string.cmdHist:
                activity.mainView.show(true);
                break;

            // cycles the degree, minute and second marks at the cursor
            case R.string.cmdDMS:
                // The token is looked up at the selection start, while new marks are inserted at
                // the selection end.
                int start = Selection.getSelectionStart(expressionEdit);
                int end = Selection.getSelectionEnd(expressionEdit);
                Token token = expressionEdit.findToken(start, 0);
                // States with no entry in the table map to 0 and take the default branch.
                switch (buildKindCodes()[token.state.ordinal()]) {
                    // The default cycles by character class: a digit gets a degree mark appended,
                    // and a degree, minute or second mark is replaced by a minute, second or
                    // degree mark in turn.
                    default:
                        if (token.kind == CharClass.DIGIT) {
							expressionEdit.replace(end, end, String.valueOf('\u00B0'));
                        } else if (token.kind == CharClass.ANGLE_DEGREE) {
							expressionEdit.replace(token.start, token.start + token.length, String.valueOf('\u2032'));
                        } else if (token.kind == CharClass.ANGLE_MINUTE) {
							expressionEdit.replace(token.start, token.start + token.length, String.valueOf('\u2033'));
                        } else if (token.kind == CharClass.ANGLE_SECOND) {
                            expressionEdit.replace(token.start, token.start + token.length, String.valueOf('\u00b0'));
                        }
                        break;
                    // Inside a minutes number a minute mark is appended at the cursor.
                    case 25: // ANGLE_MINUTES
					case 27: // ANGLE_MINUTES_FRAC
					case 26: // ANGLE_MINUTES_DOT
						expressionEdit.replace(end, end, String.valueOf('\u2032'));
                        break;
                    // These two states add no mark at all.
                    case 29: // ANGLE_MINUTES_PDOT
					case 30: // ANGLE_MINUTES_PFRAC
						break;
                    // A degree mark under the cursor becomes a minute mark; the ANGLE_MINUTES_MARK
                    // case turns a minute mark into a second mark in the same way.
                    case 24: // ANGLE_DEGREE_MARK
						expressionEdit.replace(token.start, token.start + token.length, String.valueOf('\u2032'));
                        break;
                    // After a seconds number a second mark is appended at the cursor.
                    case 31: // ANGLE_SECONDS
						expressionEdit.replace(end, end, String.valueOf('\u2033'));
                        break;
                    case 28: // ANGLE_MINUTES_MARK
						expressionEdit.replace(token.start, token.start + token.length, String.valueOf('\u2033'));
                        break;
                    case 32: // ANGLE_SECONDS_MARK
                        // The replacement range is the mark token itself, not the selection, and
                        // the new character depends on the preceding token's state.
                        start = token.start;
                        end = token.start + token.length;
                        Token prevToken = token.prev;
                        char ch;
						switch (buildKindCodes()[prevToken.state.ordinal()]) {
                            default:
                                // In other states a degree mark follows a digit and anything else
                                // gets a space.
                                ch = prevToken.kind == CharClass.DIGIT ? '\u00B0' : ' ';
                                break;
                            case 31: // ANGLE_SECONDS
                                ch = '\u2033';
                                break;
                            case 25: // ANGLE_MINUTES
                                ch = '\u2032';
                                break;
                        }
						expressionEdit.replace(start, end, String.valueOf(ch));
                        break;
                    // Plain numbers get a degree mark at the cursor; as the last case it needs no
                    // break.
                    case 6: // INT
                    case 8: // FRAC
					case 12: // EXP
						expressionEdit.replace(end, end, String.valueOf('\u00B0'));
                }
                showKbd = true;
                break;
        }
        // Any press other than equal drops the flag, so after equal then plus, a later digit no
        // longer clears the line.
        if (justEvaluated && R.string.equal != btn) {
            justEvaluated = false;
        }
        // Runs after the switch so the memory cases can turn it off; the pressed button becomes
        // the assigned command.
        if (autoAssign) {
        	activity.assignCommand(btn);
        }
        if (showKbd && Settings.backToMainKeyboard) {
            activity.kbSwitcher.showPrevious();
        }
        return true;
    }

    /**
     * Writes savedExpr under the same key that restoreState reads.
     */
    public final void saveState(Bundle bundle) {
        bundle.putString(stateKey, savedExpr);
    }
}
