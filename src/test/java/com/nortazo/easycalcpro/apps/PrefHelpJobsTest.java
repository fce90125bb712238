/*
 * Robolectric tests drive the preferences screen, its action rows and the help screen through
 * built activities. They read results from started intents, dialogs and view text. The main looper
 * is idled after each UI step so that posted work has run before an assertion. The first test
 * spies on the preferences Settings reads, checks that each key has a row, changes three, and
 * passes the result back to a running calculator.
 */
package com.nortazo.easycalcpro.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.*;

import com.nortazo.easycalcpro.*;
import com.nortazo.easycalcpro.billing.*;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefHelpJobsTest {
    @Before
    public void reset() {
        // The stub keeps its answer in a static field, so a PURCHASED set by one test would
        // otherwise reach the next.
        BillingService.setAnswer(PurchaseState.CANCELED);
    }

    private static void idle() {
        // Runs every queued main-looper task, so dialogs, started activities and posted text
        // updates exist before a check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of the preference with the key, as a tap on the screen's list does. */
    private static void click(PreferenceActivity a, String key) {
        // The root adapter flattens categories and preferences in list order, so adapter index i
        // is also the list position clicked. Matching is by identity, and a key with no preference
        // clicks nothing rather than failing.
        idle();
        ListAdapter rows = a.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getItem(i) == a.findPreference(key))
                a.getListView().performItemClick(null, i, i);
        idle();
    }

    private static Intent next(Activity a) {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void changedPreferencesGoBackToTheCalculator() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences real = PreferenceManager.getDefaultSharedPreferences(app);
        Set<String> read = new HashSet<>();
        // Records the first argument of every get-call that has arguments, which is the key for
        // getString, getBoolean and the like, then forwards the call to the real preferences;
        // argument-free calls such as getAll pass unrecorded.
        SharedPreferences spy = (SharedPreferences) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SharedPreferences.class}, (p, m, args) -> {
                    if (m.getName().startsWith("get") && args != null)
                        read.add((String) args[0]);
                    return m.invoke(real, args);
                });
        Settings.init(new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return spy;
            }
        });
        // Without this the key check below could pass with nothing read.
        assertTrue(read.size() > 15);

        Activity calc = Robolectric.buildActivity(EasyCalcProActivity.class).setup().get();
        ((EditText) calc.findViewById(R.id.expression)).setText("12345");
        idle();
        ResultLine result = calc.findViewById(R.id.result_line);
        assertEquals("12345", result.getText().toString());
        // The item with id Menu.FIRST + 2 opens the preferences; its intent is kept so the result
        // can be delivered against it later.
        shadowOf(calc).clickMenuItem(Menu.FIRST + 2);
        Intent toPref = next(calc);
        PrefActivity pref = Robolectric.buildActivity(PrefActivity.class, toPref).setup().get();
        // Every key Settings read must have a preference row that can change it.
        for (String key : read)
            assertNotNull(key, pref.findPreference(key));

        click(pref, "pref_group_separator");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        click(pref, "pref_full_screen");
        // Each pass opens a fresh multi-choice dialog, ticks one more item and confirms; idling
        // lets the dialog close before the next click.
        for (int key = 2; key <= 3; key++) { // M+, then M− in a second dialog
            click(pref, "pref_mb_auto_assign");
            AlertDialog keys = (AlertDialog) ShadowDialog.getLatestDialog();
            keys.getListView().performItemClick(null, key, key);
            keys.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(4, real.getString("pref_mb_auto_assign", "").split("\\|").length);
        // Finishing reports RESULT_OK with a changed extra naming exactly the three edited keys,
        // the one edited twice only once.
        pref.finish();
        ShadowActivity shadow = shadowOf(pref);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(new HashSet<>(Arrays.asList("pref_group_separator", "pref_full_screen", "pref_mb_auto_assign")),
                new HashSet<>(Arrays.asList(data.getStringArrayExtra("changed"))));

        // The calculator regroups the shown value with the new separator, then finishes and starts
        // an intent matching its own, relaunching itself.
        shadowOf(calc).receiveResult(toPref, Activity.RESULT_OK, data);
        idle();
        assertEquals("12,345", result.getText().toString());
        assertTrue(calc.isFinishing());
        assertTrue(calc.getIntent().filterEquals(next(calc)));
    }

    @Test
    public void actionsDonateOpenPagesAndMail() {
        PrefActivity pref = Robolectric.buildActivity(PrefActivity.class).setup().get();
        click(pref, "pref_act_donate");
        assertNull(ShadowDialog.getLatestDialog());
        BillingService.setAnswer(PurchaseState.PURCHASED);
        click(pref, "pref_act_donate");
        // Reset at once; the stub answers synchronously, so the thank-you dialog already exists.
        BillingService.setAnswer(PurchaseState.CANCELED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(pref.getString(R.string.donateThank),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        click(pref, "pref_act_home");
        Intent home = next(pref);
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("http://www.vendor.example/", home.getDataString());
        click(pref, "pref_act_rate");
        assertEquals("market://details?id=com.nortazo.easycalcpro", next(pref).getDataString());
        click(pref, "pref_act_feedback");
        Intent mail = next(pref);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().matches("mailto:support@vendor\\.example\\?subject=.*Feedback.*&body=.*"));
    }

    @Test
    public void helpContentsScrollAndAskLink() {
        // The second help activity must still build its contents after an earlier one was set up
        // and destroyed.
        Robolectric.buildActivity(HelpActivity.class).setup().destroy();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        ListView list = help.findViewById(R.id.help);
        LinearLayout toc = list.getChildAt(0).findViewById(R.id.helpTOC);
        assertEquals(6, toc.getChildCount());
        assertEquals("Formats", ((TextView) toc.getChildAt(2)).getText().toString());
        // The sixth entry selects list position 6, one past its index, because row 0 holds the
        // contents.
        toc.getChildAt(5).performClick();
        idle();
        assertEquals(6, list.getSelectedItemPosition());
        // The selected chapter is the last visible row.
        TextView chapter = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chapter);
        Spanned text = (Spanned) chapter.getText();
        assertFalse(text.toString().contains("[["));
        ClickableSpan ask = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertSame(help, ((HelpLinkSpan) ask).helpActivity);
        ask.onClick(chapter);
        assertEquals(Intent.ACTION_SENDTO, next(help).getAction());
        ((View) chapter.getParent()).findViewById(R.id.topLink).performClick();
        idle();
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
