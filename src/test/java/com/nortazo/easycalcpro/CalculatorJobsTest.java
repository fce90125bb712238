/*
 * Robolectric tests that drive the calculator activity as a user would: they press keys by their
 * string resource ids, tap the result line and dialog rows, and then read the expression, the
 * result line, the indicator TextViews, the clipboard, toasts and started intents. Helper methods
 * wrap the common steps: calc and f build an expression from a cleared state, colours inspects the
 * expression's colour spans, and formats opens the formats dialog. Each test starts a fresh
 * activity after resetting the static angle setting, so no test depends on the mode another test
 * left behind.
 */
package com.nortazo.easycalcpro;

import static com.nortazo.easycalcpro.R.string.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortazo.easycalcpro.editor.ColorScheme;
import com.nortazo.easycalcpro.value.MathConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Jobs 2-9 of JOBS.md: the calculator screen driven through its keys, result line and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {
    /**
     * Digit key ids indexed by digit value, so f maps the character '7' to DIGITS[7].
     */
    private static final int[] DIGITS = { digit0, digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9 };
    /**
     * The activity under test. It is replaced in every test, and once more inside
     * formatsDialogListsAndAppliesFormats.
     */
    private EasyCalcProActivity a;

    @Before
    public void start() {
        // MathConfig is static and outlives each activity, so the angle setting is reset before
        // every test; angleModeAndDmsMarks expects RAD in this starting state.
        MathConfig.setAngleMode(1);
        a = Ui.start();
    }

    /** Clears, then presses the keys; returns what the result line shows. */
    private String calc(int... keys) {
        Ui.press(a, clear);
        Ui.press(a, keys);
        return Ui.shown(a);
    }

    /** Clears, presses the function key, types the arguments (digits, ';', '.', '-', 'e', 'p' for π) and ')'. */
    private String f(int function, String args) {
        calc(function);
        for (char c : args.toCharArray())
            Ui.press(a, c == ';' ? cmdArgSep : c == '.' ? dot : c == '-' ? minus : c == 'e' ? cmdEConst : c == 'p' ? cmdPi : DIGITS[c - '0']);
        Ui.press(a, rightParen);
        return Ui.shown(a);
    }

    private String led(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Colours of the spans covering exactly the first occurrence of the text in the expression. */
    private List<Integer> colours(String text) {
        Editable e = a.expression.getText();
        int at = e.toString().indexOf(text);
        List<Integer> found = new ArrayList<>();
        for (ForegroundColorSpan s : e.getSpans(at, at + text.length(), ForegroundColorSpan.class))
            if (e.getSpanStart(s) == at && e.getSpanEnd(s) == at + text.length())
                found.add(s.getForegroundColor());
        return found;
    }

    /** Taps the row of the latest dialog that shows the text. */
    private void tap(String text) {
        Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        Ui.idle();
    }

    /** Taps the result value and returns the formats dialog's list. */
    private ListView formats() {
        a.resultLine.getCurrentView().performClick();
        Ui.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog must be showing; its list is then looked up by the fmtsList id.
        assertTrue(d.isShowing());
        return d.findViewById(R.id.fmtsList);
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter, so the text is read without the list having
        // been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typingShowsLiveValueColouredAndRepaired() {
        // Pressing 1 E 5 shows 100000, while the expression keeps the exponent form 1E+5.
        assertEquals("100000", calc(digit1, cmdE, digit5));
        assertEquals("1E+5", Ui.expression(a));
        // 1000.5+2*(3-1)^2 = 1000.5+2*4 = 1008.5; the 000 key adds three zeros after the 1.
        assertEquals("1008.5", calc(digit1, cmd000, dot, digit5, plus, digit2, mul, leftParen, digit3, minus, digit1,
                rightParen, cmdPower, digit2));
        assertEquals("1000.5+2*(3-1)^2", Ui.expression(a));
        // The sign key negates the whole value, turning 1008.5 into -1008.5.
        Ui.press(a, cmdSign);
        assertEquals("-1008.5", Ui.shown(a));
        // 2 root 9 is the square root of 9, which is 3. Without an index the root is also square,
        // and % turns the 3 into a Percent value shown as 3%.
        assertEquals("3", calc(digit2, cmdRoot, digit9));
        assertEquals("3%", calc(cmdRoot, digit9, percent));
        assertEquals("Percent", led(R.id.ledType));

        calc(cmdSin, digit3, digit0, plus, cmdPi);
        // Number, operator, function and constant tokens must each get a different set of colours,
        // so the four lists must all differ from one another.
        List<List<Integer>> kinds = Arrays.asList(colours("30"), colours("+"), colours("sin"), colours("π"));
        assertEquals(kinds.toString(), 4, new HashSet<>(kinds).size());
    }

    @Test
    public void equalsPutsResultIntoExpressionAndHistory() {
        calc(digit2, mul, digit3);
        // Equals replaces the expression with the result and records one history entry holding
        // both texts.
        Ui.press(a, equal);
        assertEquals("6", Ui.expression(a));
        assertEquals("6", Ui.shown(a));
        assertEquals(1, a.histList.entries.size());
        HistoryEntry entry = (HistoryEntry) a.histList.entries.get(0);
        assertEquals("2*3", entry.expression);
        assertEquals("6", entry.value);
        Ui.press(a, plus, digit1);
        assertEquals("7", Ui.shown(a));
        // A digit typed right after equals starts a new expression instead of being appended to 7,
        // while the history grows to two entries.
        Ui.press(a, equal, digit4);
        assertEquals("4", Ui.expression(a));
        assertEquals("4", Ui.shown(a));
        assertEquals(2, a.histList.entries.size());
    }

    @Test
    public void errorsShowTheirMessageAndMarkTheBadTokens() {
        // Errors mark the offending tokens with the shared colour scheme's error colour.
        int error = ColorScheme.getInstance().errorColor;
        assertEquals("Division by zero", calc(digit5, div, digit0));
        assertTrue(colours("/").contains(error));
        // π followed directly by e is read as one unknown constant, and the error span covers both
        // characters.
        assertEquals("Unknown constant", calc(digit2, plus, cmdPi, cmdEConst));
        assertTrue(colours("πe").contains(error));
        // A trailing operator is not an error: 2+ still shows 2, and the + keeps its normal
        // colour.
        assertEquals("2", calc(digit2, plus));
        assertTrue(colours("+").toString(), !colours("+").contains(error));
    }

    @Test
    public void functionKeysEvaluate() {
        // Switches to degrees, so sin 30 = 0.5 and the inverse functions answer in degrees, such
        // as 90°.
        Ui.press(a, cmdDegRad);
        assertEquals(Arrays.asList("0.5", "0.5", "1", "90°", "90°", "45°"), Arrays.asList(f(cmdSin, "30"),
                f(cmdCos, "60"), f(cmdTan, "45"), f(cmdASin, "1"), f(cmdACos, "0"), f(cmdATan, "1")));
        assertEquals(Arrays.asList("1", "2", "3", "2.718281828"),
                Arrays.asList(f(cmdLn, "e"), f(cmdLg, "100"), f(cmdLogX, "2;8"), f(cmdExp, "1")));
        // Int truncates toward zero, so -1.8 gives -1 where floor would give -2; mod of 7;3 gives
        // 1.
        assertEquals(Arrays.asList("2", "1", "-1", "1"),
                Arrays.asList(f(cmdCeil, "1.2"), f(cmdFloor, "1.8"), f(cmdInt, "-1.8"), f(cmdMod, "7;3")));
        // Std uses the population form: the mean is 5, the squared deviations sum to 32, 32/8 = 4,
        // and the square root of 4 is 2.
        assertEquals(Arrays.asList("3", "1", "2", "2"), Arrays.asList(f(cmdMax, "1;3;2"), f(cmdMin, "3;1;2"),
                f(cmdAvg, "1;3;2"), f(cmdStd, "2;4;4;4;5;5;7;9")));
        // Arrangements give 5*4 = 20, and combinations give 20/2 = 10.
        assertEquals(Arrays.asList("20", "10"), Arrays.asList(f(cmdA, "5;2"), f(cmdC, "5;2")));
        f(cmdToRad, "180");
        assertEquals("Radians", led(R.id.ledType));
        // num applied to 50% shows 50, and the type indicator then reads Number.
        assertEquals("50", calc(cmdNum, digit5, digit0, percent, rightParen));
        assertEquals("Number", led(R.id.ledType));
        // Back in radians, π converted to degrees gives 180°.
        Ui.press(a, cmdDegRad);
        assertEquals("180°", f(cmdToDeg, "p"));
        assertEquals("Degrees", led(R.id.ledType));
        f(cmdDate, "1970;1;2");
        assertEquals("Date", led(R.id.ledType));
        // 129600 seconds / 86400 = 1.5 days, which displays the same as the date typed just
        // before.
        assertEquals(Ui.shown(a), f(cmdUTicks, "129600"));
        assertEquals("Date", led(R.id.ledType));
        f(cmdToday, "");
        assertEquals("Date", led(R.id.ledType));
        // Hours, minutes and seconds build a Time value, shown as 1:30:00.
        assertEquals("1:30:00", f(cmdTime, "1;30;0"));
        assertEquals("Time", led(R.id.ledType));
    }

    @Test
    public void angleModeAndDmsMarks() {
        assertEquals("RAD", led(R.id.ledRD));
        // In radians, sin 30 takes 30 radians and gives -0.9880316241.
        assertEquals("-0.9880316241", f(cmdSin, "30"));
        Ui.press(a, cmdDegRad);
        assertEquals("DEG", led(R.id.ledRD));
        // Switching the mode re-evaluates the standing expression, so sin 30 now shows 0.5 without
        // retyping.
        assertEquals("0.5", Ui.shown(a));
        calc(digit9, digit9, cmdDMS);
        assertEquals("99°", Ui.expression(a));
        // Each DMS press cycles the mark on the number through degrees, minutes and seconds and
        // back to degrees; 99′ = 1°39′ and 99″ = 0°1′39″.
        Ui.press(a, cmdDMS);
        assertEquals("99′", Ui.expression(a));
        assertEquals("1°39′", Ui.shown(a));
        Ui.press(a, cmdDMS);
        assertEquals("99″", Ui.expression(a));
        assertEquals("0°1′39″", Ui.shown(a));
        Ui.press(a, cmdDMS);
        assertEquals("99°", Ui.expression(a));
        assertEquals("Degrees", led(R.id.ledType));
    }

    @Test
    public void constantKeysAndList() {
        assertEquals("3.141592654", calc(cmdPi));
        assertEquals("2.718281828", calc(cmdEConst));
        calc(digit2, mul, cmdConsts);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Constants", shadowOf(list).getTitle().toString());
        assertEquals("phi - Golden ratio", list.getListView().getAdapter().getItem(0).toString());
        // Row 1 inserts its label g after 2*, and 2 × 9.80665 = 19.6133.
        shadowOf(list).clickOnItem(1);
        Ui.idle();
        assertEquals("2*g", Ui.expression(a));
        assertEquals("19.6133", Ui.shown(a));
    }

    @Test
    public void formatsDialogListsAndAppliesFormats() {
        calc(digit2, digit5, digit5);
        ListView list = formats();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(row(list, i, R.id.fmteTitle) + "=" + row(list, i, R.id.fmteExample));
        // 255 must appear as 255, as ff and as 11111111 among the rows; other formats may be
        // listed as well.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Number=255", "Base 16=ff", "Base 2=11111111")));
        // Choosing a row reformats the shown result and updates the format indicator.
        list.performItemClick(null, rows.indexOf("Base 16=ff"), 0);
        Ui.idle();
        assertEquals("ff", Ui.shown(a));
        assertEquals("Base 16", led(R.id.ledFormat));

        a = Ui.start(); // Robolectric's showDialog runs onPrepareDialog only when it creates the dialog
        f(cmdASin, "1");
        assertEquals("90°", Ui.shown(a));
        list = formats();
        // An angle result lists Degrees first, and choosing Radians shows π/2 ≈ 1.570796327.
        assertEquals("Degrees", row(list, 0, R.id.fmteTitle));
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (row(list, i, R.id.fmteTitle).equals("Radians"))
                list.performItemClick(null, i, 0);
        Ui.idle();
        assertEquals("1.570796327", Ui.shown(a));
        assertEquals("Radians", led(R.id.ledFormat));
    }

    @Test
    public void resultMenuExpandsCopiesAndSends() {
        a.resultLine.getCurrentView().performLongClick();
        // Before any calculation, the menu is refused with a toast instead of opening.
        assertEquals("There is no result", ShadowToast.getTextOfLatestToast());
        calc(digit1, div, digit3);
        a.resultLine.getCurrentView().performLongClick();
        Ui.idle();
        tap("Expand");
        // Expand shows 1/3 as 0.3333333333 in the expand dialog's text view.
        assertEquals("0.3333333333", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.expand)).getText().toString());
        a.resultLine.getCurrentView().performLongClick();
        tap("Copy");
        // The copy goes through the text ClipboardManager, and the primary clip read here holds
        // the same shown text.
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        assertEquals("0.3333333333", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
        a.resultLine.getCurrentView().performLongClick();
        tap("Send");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Send starts a chooser whose wrapped intent carries, as its text, the expression, a
        // newline, = and the result.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("1/3\n=0.3333333333"));
        a.resultLine.getCurrentView().performLongClick();
        tap("Formats");
        // The Formats item opens the activity's FormatsDialog rather than a QuickActionDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FormatsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
