/*
 * Checks how Settings.init turns raw shared preferences into its static fields. Values that cannot
 * be parsed fall back to defaults, numbers out of range are clamped or replaced, and an old
 * vibration flag is migrated once. Each case writes to the default shared preferences and commits
 * before init, because init rereads them on every call.
 */
package com.nortazo.easycalcpro;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void oddValuesFallBackOrAreClamped() {
        // Each value is bad in its own way: a non-numeric volume action, a history limit of 5,
        // separator code 3 and only 3 display digits.
        prefs.edit().putString("pref_volume_action", "x").putInt("pref_hist_records_num", 5)
                .putString("pref_group_separator", "3").putInt("pref_display_digits", 3).commit();
        Settings.init(app);
        // These become action 0, limit 100, a comma separator and 6 digits, and 6 also sets the
        // MathContext precision.
        assertEquals(0, Settings.volumeAction);
        assertEquals(100, Settings.historyLimit);
        assertEquals(',', Settings.groupSeparator);
        assertEquals(6, Settings.displayDigits);
        assertEquals(6, Settings.mathContext.getPrecision());

        // Separator codes 4 and -1 both give 0, and 99 digits give a precision of 40.
        prefs.edit().putString("pref_group_separator", "4").putInt("pref_display_digits", 99).commit();
        Settings.init(app);
        assertEquals(0, Settings.groupSeparator);
        assertEquals(40, Settings.mathContext.getPrecision());
        prefs.edit().putString("pref_group_separator", "-1").commit();
        Settings.init(app);
        assertEquals(0, Settings.groupSeparator);
    }

    @Test
    public void oldVibrationMigratesAndKeySetParses() {
        // With no stored set, autoAssignKeys holds DMS and the argument separator.
        Settings.init(app);
        assertEquals(new HashSet<>(Arrays.asList(R.string.cmdDMS, R.string.cmdArgSep)), Settings.autoAssignKeys);
        // An enabled old flag with length 40 becomes length 10, written back, and the flag is
        // removed; the non-number x in the bar-separated list is skipped.
        prefs.edit().putBoolean("pref_vibra_is_enabled", true).putString("pref_vibra_len", "40")
                .putString("pref_mb_auto_assign", "12|x|34").commit();
        Settings.init(app);
        assertEquals(10, Settings.vibrateLength);
        assertEquals("10", prefs.getString("pref_vibra_len", null));
        assertFalse(prefs.contains("pref_vibra_is_enabled"));
        assertEquals(new HashSet<>(Arrays.asList(12, 34)), Settings.autoAssignKeys);
        // A second init keeps 10 because the flag is gone; with the flag false, the stored 40 is
        // kept.
        Settings.init(app);
        assertEquals(10, Settings.vibrateLength);
        prefs.edit().putBoolean("pref_vibra_is_enabled", false).putString("pref_vibra_len", "40").commit();
        Settings.init(app);
        assertEquals(40, Settings.vibrateLength);
    }
}
