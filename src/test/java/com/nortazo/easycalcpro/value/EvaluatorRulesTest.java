/*
 * Tests insert expression text into an editor, parse its first token with a new ExpressionParser,
 * and compare the resulting CalcValue's mode and value, or the ParseError thrown. MathConfig's
 * angle mode and the parser's result cache are static. So each test starts in mode 1, where plain
 * numbers are radians, and afterwards the cache is emptied and the mode restored.
 */
package com.nortazo.easycalcpro.value;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.text.Selection;

import com.nortazo.easycalcpro.editor.EditorListener;
import com.nortazo.easycalcpro.editor.ExpressionEditableFactory;
import com.nortazo.easycalcpro.editor.ExpressionEditor;
import com.nortazo.easycalcpro.value.convert.DateOps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Evaluation of the editor's tokens: precedence, value types and their errors, the result cache. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatorRulesTest {
    private static final String JAN1 = "date(2021;1;1)";

    @Before
    public void radians() {
        MathConfig.setAngleMode(1);
    }

    @After
    public void emptyCache() throws IOException {
        // Four zero bytes read as an entry count of 0, so loading them leaves the cache empty.
        ExpressionParser.loadState(new DataInputStream(new ByteArrayInputStream(new byte[4])));
        // anglesFollowTheAngleMode switches to mode 0 midway.
        MathConfig.setAngleMode(1);
    }

    private CalcValue eval(String text) throws ParseException {
        ExpressionEditor e = (ExpressionEditor) new ExpressionEditableFactory(new EditorListener() {
            public void onExpressionValid(ExpressionEditor x) {
            }

            public void onExpressionInvalid() {
            }
        }).newEditable("");
        Selection.setSelection(e, 0);
        e.insertText(text);
        return new ExpressionParser().parse(e.getHead());
    }

    private void check(String text, ValueMode mode, String expected) throws ParseException {
        CalcValue v = eval(text);
        assertEquals(text, mode, v.mode);
        // compareTo ignores scale, so 14 and 14.000 count as equal.
        assertEquals(text + " = " + v.value, 0, v.value.compareTo(new java.math.BigDecimal(expected)));
    }

    private void near(String text, ValueMode mode, double expected) throws ParseException {
        CalcValue v = eval(text);
        assertEquals(text, mode, v.mode);
        // Allows an error of 1e-4.
        assertEquals(text, expected, v.value.doubleValue(), 1e-4);
    }

    private void fails(String text, ParseError error) {
        try {
            // fail throws AssertionError, not ParseException, so an evaluation that succeeds fails
            // the test with its value in the message.
            fail(text + " = " + eval(text));
        } catch (ParseException e) {
            assertEquals(text, error, e.errorType);
        }
    }

    @Test
    public void precedenceAndAssociativity() throws ParseException {
        check("2+3*4", ValueMode.GENERAL, "14");
        // Powers group from the right, 2^(3^2) = 512. Unary minus binds before the power, (-2)^2 =
        // 4. Minus and divide group from the left. A number before √ is the root's degree, 3√8 =
        // 2.
        check("2^3^2", ValueMode.GENERAL, "512");
        check("-2^2", ValueMode.GENERAL, "4");
        check("10-4-3", ValueMode.GENERAL, "3");
        check("8/4/2", ValueMode.GENERAL, "1");
        check("2*-3", ValueMode.GENERAL, "-6");
        check("3√8", ValueMode.GENERAL, "2");
        check("√16+1", ValueMode.GENERAL, "5");
    }

    @Test
    public void percentArithmetic() throws ParseException {
        // A percent operand scales the other side, so 200+10% = 200 × 1.1 and 50/25% = 50 / 0.25;
        // a percent times a plain number stays a percent, 10%*3 = 30%.
        check("200+10%", ValueMode.GENERAL, "220");
        check("200-10%", ValueMode.GENERAL, "180");
        check("50*10%", ValueMode.GENERAL, "5");
        check("50/25%", ValueMode.GENERAL, "200");
        check("10%+200", ValueMode.GENERAL, "220");
        check("10%*3", ValueMode.PERCENT, "30");
    }

    @Test
    public void anglesFollowTheAngleMode() throws ParseException {
        near("sin(30)", ValueMode.GENERAL, Math.sin(30));
        near("sin(30°)", ValueMode.GENERAL, 0.5);
        // A degree value plus a plain number gives radians: π/2 + 90 in mode 1, and π/2 + π/2 in
        // mode 0.
        near("90°+90", ValueMode.RADIANS, Math.PI / 2 + 90);
        check("12°30′", ValueMode.DEGREE, "12.5");
        check("30°*2", ValueMode.DEGREE, "60");
        check("30°/15°", ValueMode.GENERAL, "2");
        fails("2^30°", ParseError.TYPE_MISMATCH);
        fails("30°+" + JAN1, ParseError.TYPE_MISMATCH);
        MathConfig.setAngleMode(0);
        near("sin(30)", ValueMode.GENERAL, 0.5);
        near("90°+90", ValueMode.RADIANS, Math.PI);
    }

    @Test
    public void datesAndTimes() throws ParseException {
        // Subtracting dates gives a TIME in days; adding days to a date works either way round.
        check("date(2021;1;31)-" + JAN1, ValueMode.TIME, "30");
        CalcValue jan31 = eval("date(2021;1;31)");
        assertEquals(jan31, eval(JAN1 + "+30"));
        assertEquals(jan31, eval("30+" + JAN1));
        // time(12;0;0) is half a day.
        check(JAN1 + "+time(12;0;0)-" + JAN1, ValueMode.TIME, "0.5");
        check("time(1;12;0;0)", ValueMode.TIME, "1.5");
        check("time(12;0;0)*2", ValueMode.TIME, "1");
        // 400 days and 30 seconds give 400 × 86400 + 30 = 34560030.
        near("time(400;0;0;30)*86400", ValueMode.TIME, 34560030);
        // the shared calendar's milliseconds stay out of dates
        DateOps.calendar.set(Calendar.MILLISECOND, 999);
        long noon = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 12, 0).getTimeInMillis();
        check("date(2024;2;29)", ValueMode.DATE, new BigDecimal(noon).divide(DateOps.MILLIS_PER_DAY, DateOps.DATE_CONTEXT).toString());
        // ticks counts seconds, so 43200 is half a day.
        check("ticks(43200)", ValueMode.DATE, "0.5");
        fails(JAN1 + "+" + JAN1, ParseError.TYPE_MISMATCH);
        fails(JAN1 + "*2", ParseError.TYPE_MISMATCH);
        fails("time(12;0;0)*time(1;0;0)", ParseError.TYPE_MISMATCH);
    }

    @Test
    public void errorsAndParameterCounts() throws ParseException {
        fails("5/0", ParseError.DEVIDE_BY_ZERO);
        fails("5/(2-2)", ParseError.DEVIDE_BY_ZERO);
        fails("mod(1)", ParseError.TOO_FEW_PARAMETERS);
        fails("mod(1;2;3)", ParseError.TOO_MANY_PARAMETERS);
        fails("date(1;2)", ParseError.WRONG_PARAMETERS_NUM);
        fails("ln(0)", ParseError.ILLEGAL_PARAMETER);
        fails("abc", ParseError.CONSTANT_NOT_FOUND);
        fails("foo(1)", ParseError.FUNCTION_NOT_FOUND);
        fails("(", ParseError.UNEXPECTED_EOE);
        check("max(2;7;5)", ValueMode.GENERAL, "7");
        check("min(7;2;5)", ValueMode.GENERAL, "2");
        // no parameter: today
        near("date()", ValueMode.DATE, eval("today()").value.doubleValue());
    }

    @Test
    public void cacheRoundTrip() throws Exception {
        ByteArrayOutputStream state = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(state);
        // State layout: an entry count, then for each entry a UTF key, an int, a long, one mode
        // byte and the UTF value; saveState must write back the identical bytes.
        out.writeInt(1);
        out.writeUTF("ln$2:0");
        out.writeInt(3);
        out.writeLong(42);
        out.write(ValueMode.GENERAL.ordinal());
        out.writeUTF("99");
        ExpressionParser.loadState(new DataInputStream(new ByteArrayInputStream(state.toByteArray())));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ExpressionParser.saveState(new DataOutputStream(saved));
        assertArrayEquals(state.toByteArray(), saved.toByteArray());
        // a cached function's result comes from the loaded entry
        check("ln(2)", ValueMode.GENERAL, "99");
    }
}
