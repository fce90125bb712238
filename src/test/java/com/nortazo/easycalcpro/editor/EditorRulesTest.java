/*
 * Tests type into an ExpressionEditor made by ExpressionEditableFactory and compare its text, its
 * validity and its listener calls. Keys pressed at the end of the text pass through the editor's
 * repairs: dropped or replaced operators, added signs and implied multiplication. Edits inside the
 * text are kept as typed and mark it invalid. A fresh editor is built for every case, but all of
 * them share the test's event list.
 */
package com.nortazo.easycalcpro.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Selection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The expression editor's token automaton and its repairs, typed key by key as the keys do. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {
    /**
     * Gets "ok" or "cleared" from every editor's listener, in call order.
     */
    private final List<String> events = new ArrayList<>();

    private ExpressionEditor editor(String text) {
        ExpressionEditor e = (ExpressionEditor) new ExpressionEditableFactory(new EditorListener() {
            public void onExpressionValid(ExpressionEditor x) {
                events.add("ok");
            }

            public void onExpressionInvalid() {
                events.add("cleared");
            }
        }).newEditable("");
        // The cursor is placed first because insertions go at the selection; the start text then
        // enters as one insert.
        Selection.setSelection(e, 0);
        e.insertText(text);
        return e;
    }

    /** Each argument is one key press at the end of the text. */
    private String type(String... keys) {
        // One-character keys go through insertChar and its per-key repairs, while longer ones such
        // as "sin(" enter as one token through insertText.
        ExpressionEditor e = editor("");
        for (String key : keys)
            if (key.length() == 1)
                e.insertChar(key.charAt(0));
            else
                e.insertText(key);
        return e.toString();
    }

    @Test
    public void numbersAreRepaired() {
        // After E a plus sign is added unless a sign is typed; a second point in a number and a
        // point before an operator are dropped, and a second percent sign is ignored.
        assertEquals("1E+5", type("1", "E", "5"));
        assertEquals("1E-5", type("1", "E", "-", "5"));
        assertEquals("1.23", type("1", ".", "2", ".", "3"));
        assertEquals("1+", type("1", ".", "+"));
        assertEquals("5%", type("5", "%", "%"));
    }

    @Test
    public void aNewOperatorReplacesTheLastOne() {
        assertEquals("3*", type("3", "+", "*"));
        assertEquals("2/", type("2", "^", "/"));
        // A repeated minus stays single, but a minus after another operator is kept as a sign; an
        // operator with nothing before it, after "(" or before ")" is dropped.
        assertEquals("3-", type("3", "-", "-"));
        assertEquals("3*-4", type("3", "*", "-", "4"));
        assertEquals("", type("*"));
        assertEquals("sin(", type("sin(", "+"));
        assertEquals("(5)", type("(", "5", "/", ")"));
    }

    @Test
    public void anOperandAfterAnOperandGetsATimesSign() {
        // A times sign is inserted between two operands.
        assertEquals("2*(", type("2", "("));
        assertEquals("2*π", type("2", "π"));
        assertEquals("2*sin(", type("2", "sin("));
        assertEquals("(2)*3", type("(", "2", ")", "3"));
        assertEquals("5%*2", type("5", "%", "2"));
        // after a number the root sign is the n-th root operator
        assertEquals("3√8", type("3", "√", "8"));
    }

    @Test
    public void angleMarksAreCompleted() {
        // An operator after a degree value completes the open minute or second mark; with a
        // decimal, the mark follows the fraction.
        assertEquals("12°30′+", type("1", "2", "°", "3", "0", "+"));
        assertEquals("12°30′15″+", type("1", "2", "°", "3", "0", "′", "1", "5", "+"));
        assertEquals("12°30.5′+", type("1", "2", "°", "3", "0", ".", "5", "+"));
    }

    @Test
    public void editsInsideTheTextAreMarkedNotRepaired() {
        ExpressionEditor e = editor("12+3");
        assertTrue(e.isValid());
        Selection.setSelection(e, 2);
        events.clear();
        // An insert in the middle skips repairs, leaving "12*+3", and the listener reports cleared
        // once.
        e.insertChar('*');
        assertEquals("12*+3", e.toString());
        assertFalse(e.isValid());
        assertEquals("[cleared]", events.toString());
        assertFalse(editor("max(1;;").isValid());
        // a selection made backwards is replaced like a forward one
        e = editor("12+34");
        // Chars 1 to 4 of "12+34", which are "2+3", become 5, giving "154"; then chars 0 to 2,
        // "15", become 9.
        Selection.setSelection(e, 4, 1);
        e.insertChar('5');
        assertEquals("154", e.toString());
        Selection.setSelection(e, 2, 0);
        e.insertText("9");
        assertEquals("94", e.toString());
        assertEquals("", new ExpressionEditor().toString());
    }

    @Test
    public void deletingTakesWholeNames() {
        ExpressionEditor e = editor("2*sin(");
        // Backspace after a name removes the whole name with its parenthesis, or a whole constant.
        e.backspace();
        assertEquals("2*", e.toString());
        e = editor("2*pi");
        e.backspace();
        assertEquals("2*", e.toString());
        e = editor("2*sin(3");
        e.backspace();
        assertEquals("2*sin(", e.toString());
        e = editor("12+sin(3");
        // A selection inside a name widens to the whole name, so chars 4 to 7, "in(", remove all
        // of "sin(" and leave "12+3"; with nothing selected, deleteSelection removes the number
        // under the cursor.
        Selection.setSelection(e, 4, 7);
        e.backspace();
        assertEquals("12+3", e.toString());
        e = editor("12+34");
        Selection.setSelection(e, 1);
        e.deleteSelection();
        assertEquals("+34", e.toString());
    }

    @Test
    public void parenthesesAreClosedWrappedAndStripped() {
        ExpressionEditor e = editor("1+2");
        e.wrapWithParen();
        assertEquals("(1+2)", e.toString());
        // Wrapping text that already opens with an unclosed "(" only closes it.
        e = editor("(1+2");
        e.wrapWithParen();
        assertEquals("(1+2)", e.toString());

        e = editor("(1+(2");
        e.closeAllParens();
        assertEquals("(1+(2))", e.toString());
        e = editor("1+2)");
        // With more closing than opening parentheses nothing is added, and the text stays invalid.
        e.closeAllParens();
        assertEquals("1+2)", e.toString());
        assertFalse(e.isValid());

        e = editor("2+(3");
        // closeParens closes the open parentheses, wraps the whole expression and reports true.
        assertTrue(e.closeParens());
        assertEquals("(2+(3))", e.toString());

        e = editor("((1+2))");
        // Redundant outer pairs go. "(1)+(2)" is kept because its outer parentheses are not one
        // pair. An unmatched leading "(" is dropped, and function parentheses stay.
        e.normalizeParens();
        assertEquals("1+2", e.toString());
        e = editor("(1)+(2)");
        e.normalizeParens();
        assertEquals("(1)+(2)", e.toString());
        e = editor("(1+(2");
        e.normalizeParens();
        assertEquals("1+(2)", e.toString());
        e = editor("((");
        e.normalizeParens();
        assertTrue(e.isEmpty());
        e = editor("date(2099;12;25)-today()");
        e.normalizeParens();
        assertEquals("date(2099;12;25)-today()", e.toString());
    }
}
