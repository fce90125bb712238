/*
 * Drives the calculator activity end to end under Robolectric, one test per feature area, by
 * pressing keys through Ui, picking options-menu items, clicking dialog rows and simulating flings
 * and volume keys. Each test then checks the expression field, toasts, the clipboard, started
 * intents or saved files. Every test first stores a fresh activity in the field a, which the
 * instance helpers read, so those helpers only work after it is set. The main looper is idled
 * after each input so that posted work and dialogs settle before any assertion. Lists are measured
 * and laid out by hand because their rows exist only after layout.
 */
package com.nortazo.easycalcpro;

import static com.nortazo.easycalcpro.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortazo.easycalcpro.value.MathConfig;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** Jobs 10-18: memory, history, editing keys, keyboard pages, assignable key, volume keys, menu, state, feedback. */
@RunWith(RobolectricTestRunner.class)
public class PanelsJobsTest {
    /**
     * The activity under test; each test assigns it before calling pick, menu, history or the
     * other instance helpers.
     */
    EasyCalcProActivity a;

    @Before
    public void reset() {
        // Angle mode is static state on MathConfig and so outlives a test; it is reset to 1
        // because assignableKey switches it to 0 and the restart test expects a known start.
        MathConfig.setAngleMode(1);
    }

    @Test
    public void memoryKeysAndDialog() {
        a = Ui.start();
        // Nothing has been evaluated yet, so M+ has no value to store and only shows a toast.
        Ui.press(a, cmdMemPlus);
        assertEquals("There is no result", ShadowToast.getTextOfLatestToast());
        // A percent expression is refused for memory; only plain numbers go into a cell.
        Ui.press(a, digit5, percent, cmdMemPlus);
        assertEquals("Only plain numbers can be stored", ShadowToast.getTextOfLatestToast());
        // M- evaluates 2+3 and subtracts it from an empty cell 1, giving -5, and the following
        // equal leaves 5 in the field.
        Ui.press(a, clear, digit2, plus, digit3, cmdMemMinus, equal);
        assertEquals("Cell 1: -5", ShadowToast.getTextOfLatestToast());
        assertEquals("5", Ui.expression(a));
        // Two M+ of 5 take cell 1 from -5 to 0 and then to 5; after clear, recall puts 5 back.
        Ui.press(a, cmdMemPlus, cmdMemPlus, clear, cmdMemRecall);
        assertEquals("Cell 1: 5", ShadowToast.getTextOfLatestToast());
        assertEquals("5", Ui.expression(a));
        // The dialog lists the cells plus one extra row, so a single cell gives two children.
        ListView cells = memDialog();
        assertEquals(2, cells.getChildCount());
        assertTrue(((RadioButton) cells.getChildAt(0).findViewById(R.id.memIsActive)).isChecked());
        // M+ on the extra row makes cell 2 from the current 5, and the dialog closes afterwards.
        cells.getChildAt(1).findViewById(R.id.memMPlus).performClick();
        assertEquals("Cell 2: 5", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cells = memDialog();
        assertEquals("5", ((TextView) cells.getChildAt(1).findViewById(R.id.memVal)).getText().toString());
        assertTrue(((RadioButton) cells.getChildAt(1).findViewById(R.id.memIsActive)).isChecked());
        // Cell 1 held 5, so M+ of 5 makes it 10.
        cells.getChildAt(0).findViewById(R.id.memMPlus).performClick();
        assertEquals("Cell 1: 10", ShadowToast.getTextOfLatestToast());
        cells = memDialog();
        // MC removes cell 1, so cell 2 moves up to row 0 and the count stays at two with the extra
        // row.
        cells.getChildAt(0).findViewById(R.id.memMC).performClick();
        cells = memDialog();
        assertEquals(2, cells.getChildCount());
        // Recall appends the remaining cell's 5 to the 5 already in the field, giving 55.
        cells.getChildAt(0).findViewById(R.id.memMR).performClick();
        assertEquals("55", Ui.expression(a));
    }

    @Test
    public void historyPanelRowsAndActions() {
        a = Ui.start();
        // Two evaluations fill the history with 1+2=3 and then 3*4=12, and the newest one is row
        // 0.
        Ui.press(a, digit1, plus, digit2, equal,
                digit3, mul, digit4, equal, cmdHist);
        // mainView.visible is true while the history panel is shown and false while the keypad is
        // shown.
        assertTrue(a.mainView.visible);
        ListView list = history();
        View row = list.getChildAt(0);
        assertEquals("12", text(row, R.id.histValue));
        assertEquals("3*4", text(row, R.id.histExpr));
        assertFalse(text(row, R.id.histDate).isEmpty());
        // Adds the note through the row's quick-action dialog and its text field, then confirms
        // it.
        action(list, 0, hqaNote);
        ((TextView) Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText("dozen");
        yes();
        assertEquals("dozen", text(history().getChildAt(0), R.id.histNote));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 1 is the older 1+2 entry: copying its value gives 3 and copying its expression gives
        // 1+2.
        action(list, 1, hqaCopyVal);
        assertEquals("3", clip.getPrimaryClip().getItemAt(0).getText().toString());
        action(list, 1, hqaCopyExp);
        assertEquals("1+2", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // After the delete is confirmed, only the 3*4 entry remains.
        action(list, 1, hqaDelete);
        yes();
        assertEquals(1, history().getCount());
        // Copying the whole history puts the expression, the result and the quoted note on
        // separate lines.
        pick(omHistCopy);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("3*4\n=12\n'dozen"));
        // Send wraps a text intent in a chooser, and the inner text holds the result line.
        pick(omHistSend);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("=12"));
        // To-calc closes the panel and appends 12 to the 12 that the last equal left in the field.
        action(list, 0, hqaToCalc);
        assertFalse(a.mainView.visible);
        assertEquals("1212", Ui.expression(a));
        // A downward fling reopens the panel; after the history is emptied, an upward fling closes
        // it again.
        fling(a.mainView, 0, 300);
        assertTrue(a.mainView.visible);
        pick(omHistDelete);
        yes();
        assertEquals(0, history().getCount());
        fling(a.mainView, 0, -300);
        assertFalse(a.mainView.visible);
    }

    @Test
    public void editingKeys() {
        a = Ui.start();
        // Delete right after sin removes the whole function token, not a single letter.
        Ui.press(a, cmdSin, del);
        assertEquals("", Ui.expression(a));
        // A right paren with no open one wraps the whole expression, so 1+2 becomes (1+2).
        Ui.press(a, digit1, plus, digit2, rightParen);
        assertEquals("(1+2)", Ui.expression(a));
        // Auto close adds the missing right paren to (45.
        Ui.press(a, mul, leftParen, digit4, digit5, cmdAutoClose);
        assertEquals("(1+2)*(45)", Ui.expression(a));
        // Each chunk delete removes one unit: first the closing paren, then the whole number 45.
        Ui.press(a, cmdDelChunk);
        assertEquals("(1+2)*(45", Ui.expression(a));
        Ui.press(a, cmdDelChunk);
        assertEquals("(1+2)*(", Ui.expression(a));
        // Typing 7 at the start before a paren also inserts a *, as the expected text shows.
        Ui.press(a, cmdBegin, digit7, cmdEnd, digit8);
        assertEquals("7*(1+2)*(8", Ui.expression(a));
        Ui.press(a, clear);
        assertEquals("", Ui.expression(a));
        // one character, so the step left lands on 0 with Robolectric's text layout as well
        Ui.press(a, digit5, cmdStepLeft, digit1);
        // The field is 15 here; with both characters selected, stepping right puts the cursor at
        // the end, so 9 is appended.
        a.expression.setSelection(0, 2);
        // Turning on C-Set shows its note dialog.
        Ui.press(a, cmdStepRight, digit9, cmdCSet);
        assertEquals("159", Ui.expression(a));
        assertEquals(a.getString(csetNote), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // While C-Set holds 159, clear returns the field to it and drops the typed 6.
        Ui.press(a, digit6, clear);
        assertEquals("159", Ui.expression(a));
        // Pressing C-Set again ends with a Done toast.
        Ui.press(a, cmdCSet);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyboardPages() {
        a = Ui.start();
        // The extended page opens from the menu or with a left fling, and the simple page comes
        // back from the menu or with a right fling.
        pick(omExtCalc);
        assertTrue(a.kbSwitcher.isExtended());
        // A function key on the extended page switches back to the simple page.
        Ui.press(a, cmdSin);
        assertFalse(a.kbSwitcher.isExtended());
        fling(a.kbSwitcher, -300, 0);
        assertTrue(a.kbSwitcher.isExtended());
        pick(omSimpleCalc);
        assertFalse(a.kbSwitcher.isExtended());
        fling(a.kbSwitcher, -300, 0);
        fling(a.kbSwitcher, 300, 0);
        assertFalse(a.kbSwitcher.isExtended());
    }

    @Test
    public void assignableKey() {
        a = Ui.start();
        // The assignable-key dialog binds D/R to anyButton, and pressing anyButton moves the angle
        // mode from 1 to 0.
        Ui.press(a, cmdAnyButton);
        click(ShadowDialog.getLatestDialog(), "D/R");
        a.findViewById(R.id.anyButton).performClick();
        assertEquals(0, MathConfig.angleMode);
        // DMS is in the default auto-assign set that SettingsRulesTest checks, so after it is
        // used, anyButton repeats it and turns 3° into 3′.
        Ui.press(a, digit3, cmdDMS);
        assertEquals("3°", Ui.expression(a));
        a.findViewById(R.id.anyButton).performClick();
        Ui.idle();
        assertEquals("3′", Ui.expression(a));
        // Adding M+ to the auto-assign set and reloading Settings lets anyButton take over M+ once
        // M+ has been pressed; the cell 1 toast checks that.
        prefs().putString("pref_mb_auto_assign", String.valueOf(cmdMemPlus)).commit();
        Settings.init(a);
        Ui.press(a, clear, digit3, cmdMemPlus);
        a.findViewById(R.id.anyButton).performClick();
        assertEquals("Cell 1: 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeKeys() {
        a = Ui.start();
        Ui.press(a, digit7);
        a.expression.requestFocus(); // Android focuses the field with the window; Robolectric does not
        // With no volume action chosen, the first press asks; choosing item 2 saves the string 2
        // but leaves the cursor at 1.
        volumeUp();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Move the cursor", shadowOf(ask).getItems()[2].toString());
        shadowOf(ask).clickOnItem(2);
        assertEquals(2, Settings.volumeAction);
        assertEquals("2", Settings.getPreferences(a).getString("pref_volume_action", null));
        assertEquals(1, a.expression.getSelectionStart());
        // The next press moves the cursor left from 1 to 0.
        volumeUp();
        assertEquals(0, a.expression.getSelectionStart());
        a.expression.setSelection(1);
        // Under action 1 the press leaves the cursor where it is.
        Settings.setVolumeAction(1);
        volumeUp();
        assertEquals(1, a.expression.getSelectionStart());
    }

    @Test
    public void optionsMenuPerView() {
        a = Ui.start();
        // assertVisible compares titles in order, so adding or hiding a menu item changes these
        // lists.
        assertVisible(omHist, omExtCalc, omPreferences, omOrientation, omHelp);
        pick(omOrientation);
        // The orientation item asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        pick(omPreferences);
        assertEquals("com.nortazo.easycalcpro.apps.PrefActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        pick(omHelp);
        assertEquals("com.nortazo.easycalcpro.apps.HelpActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // While history is shown, the menu switches to history actions, and omCalc returns to the
        // keypad.
        pick(omHist);
        assertVisible(omCalc, omHistDelete, omHistSend, omHistCopy, omOrientation, omHelp);
        pick(omCalc);
        assertFalse(a.mainView.visible);
    }

    @Test
    public void stateSurvivesRestartAndRotation() {
        ActivityController<EasyCalcProActivity> c = Robolectric.buildActivity(EasyCalcProActivity.class).setup();
        a = c.get();
        // Builds every kind of state: 5 in cell 1, the expression 5+1, the angle toggled, and a
        // second result format picked in the dialog that opens from the result line.
        Ui.press(a, digit2, plus, digit3, equal, cmdMemPlus,
                plus, digit1, cmdDegRad);
        a.resultLine.getCurrentView().performClick();
        Ui.idle();
        ListView f = ShadowDialog.getLatestDialog().findViewById(R.id.fmtsList);
        layout(f);
        f.performItemClick(f.getChildAt(1), 1, 1);
        Ui.idle();
        String shown = modes();
        // Stopping and destroying must write the three state files checked next.
        c.pause().stop().destroy();
        for (String n : new String[] {"history.dat", "memory.dat", "eval_state.dat"})
            assertTrue(n, new File(a.getFilesDir(), n).exists());
        // Angle mode is static, so it is reset here to prove the new activity restores it from
        // saved state.
        MathConfig.setAngleMode(1);
        c = Robolectric.buildActivity(EasyCalcProActivity.class).setup();
        a = c.get();
        Ui.idle();
        assertEquals("5+1", Ui.expression(a));
        // modes() joins the result text with the angle, format and type indicators, so this one
        // check covers all four.
        assertEquals(shown, modes());
        assertEquals(1, history().getCount());
        pick(omExtCalc);
        // The extended page, C-Set and the open history panel must all survive recreate().
        Ui.press(a, cmdCSet, clear, cmdHist);
        prefs().putBoolean("pref_mem_close_dialog", false).commit();
        a = c.recreate().get();
        Ui.idle();
        assertTrue(a.kbSwitcher.isExtended());
        assertTrue(a.mainView.visible);
        // Clear returns to the C-Set text 5+1, and recall appends cell 1's 5.
        Ui.press(a, clear, cmdMemRecall);
        assertEquals("5+15", Ui.expression(a));
    }

    @Test
    public void keyFeedbackFollowsPrefs() throws Exception {
        // A vibration length of 20 is stored before start, so the first key vibrates for 20 ms.
        prefs().putString("pref_vibra_len", "20").commit();
        a = Ui.start();
        Ui.press(a, digit1);
        Field f = EasyCalcProActivity.class.getDeclaredField("soundPool"); // the pool the key plays on
        f.setAccessible(true);
        ShadowSoundPool sound = shadowOf((SoundPool) f.get(a));
        assertTrue(sound.wasResourcePlayed(R.raw.key_pressed));
        ShadowVibrator vibra = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals(20, vibra.getMilliseconds());
        // The changed keys reach the activity as the preference screen's RESULT_OK extra, the path
        // it reacts to.
        prefs().putBoolean("pref_sound_is_enabled", false).putString("pref_vibra_len", "0").commit();
        pick(omPreferences);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("changed", new String[] {"pref_sound_is_enabled", "pref_vibra_len"}));
        // Earlier plays and vibrations are cleared so the checks below see only the digit2 press.
        sound.clearPlayed();
        ShadowVibrator.reset();
        Ui.press(a, digit2);
        assertFalse(sound.wasResourcePlayed(R.raw.key_pressed));
        assertEquals(0, vibra.getMilliseconds());
    }

    /**
     * Joins the shown result with the three mode indicators so that a whole display can be
     * compared across a restart.
     */
    private String modes() {
        return Ui.shown(a) + text(a.modesLine, R.id.ledRD) + text(a.modesLine, R.id.ledFormat) + text(a.modesLine, R.id.ledType);
    }

    /**
     * Edits the same preferences Settings reads; callers commit and then reload through
     * Settings.init, a new activity or the preference result.
     */
    private static SharedPreferences.Editor prefs() {
        return Settings.getPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /**
     * Confirms the latest alert dialog and runs the work it posts.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    /**
     * Sends a full down and up pair, as a hardware key would.
     */
    private void volumeUp() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        Ui.idle();
    }

    /**
     * Comma-joined strings make order and count matter; hidden items are skipped.
     */
    private void assertVisible(int... titles) {
        Menu m = menu();
        StringBuilder want = new StringBuilder(), got = new StringBuilder();
        for (int t : titles)
            want.append(a.getString(t)).append(',');
        for (int i = 0; i < m.size(); i++)
            if (m.getItem(i).isVisible())
                got.append(m.getItem(i).getTitle()).append(',');
        assertEquals(want.toString(), got.toString());
    }

    /**
     * Builds a fresh menu and runs both create and prepare, so visibility matches the current
     * panel.
     */
    private Menu menu() {
        RoboMenu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        a.onPrepareOptionsMenu(m);
        return m;
    }

    /**
     * Fails if the item is hidden, then selects it as a user would.
     */
    private void pick(int title) {
        MenuItem item = ((RoboMenu) menu()).findMenuItem(a.getString(title));
        assertTrue(item.isVisible());
        a.onOptionsItemSelected(item);
        Ui.idle();
    }

    /**
     * Sends down, move and up over 40 ms from (400,400); for example, dx -300 ends at x 100, a
     * leftward swipe of 300 pixels.
     */
    private static void fling(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 400 + dy / 2, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
        Ui.idle();
    }

    /**
     * Lays out the panel's list so getChildAt can return rows.
     */
    private ListView history() {
        ListView list = a.findViewById(R.id.histList);
        layout(list);
        return list;
    }

    /**
     * Opens the dialog by its key each time, because an action may have closed the previous one.
     */
    private ListView memDialog() {
        Ui.press(a, cmdMem);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.cells);
        layout(list);
        return list;
    }

    /**
     * Measures and lays out the view at 480 by 800 so that a list creates its child rows.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /**
     * Taps the row to open its quick-action dialog, then clicks the labelled action.
     */
    private void action(ListView list, int pos, int title) {
        list.performItemClick(list.getChildAt(pos), pos, pos);
        Ui.idle();
        click(ShadowDialog.getLatestDialog(), a.getString(title));
    }

    /**
     * Fails with the label as its message if no view shows that text.
     */
    private static void click(Dialog d, String label) {
        View v = Ui.find(d.getWindow().getDecorView(), label);
        assertNotNull(label, v);
        v.performClick();
        Ui.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
