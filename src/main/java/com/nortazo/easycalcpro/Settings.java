/*
 * Loads app preferences into static fields in init; until init runs, the fields hold their initial
 * defaults. Integer options are stored as strings and parsed with a fallback. Display digits are
 * clamped and drive the shared MathContext. A weak reference to the init context lets
 * setVolumeAction persist a new choice later without holding that context alive.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;

import com.nortazo.easycalcpro.value.MathConfig;
import com.nortazo.easycalcpro.pref.MyMultiSelectListPreference;

import java.lang.ref.WeakReference;
import java.math.MathContext;
import java.util.HashSet;
import java.util.Set;

public final class Settings {
	/**
	 * Index 0 ('\0') means no grouping separator.
	 */
	public final static char[] groupSeparators = { '\0', ' ', '\'', ',' };
	public static boolean soundEnabled;
	public static int vibrateLength = 0;
	public static char groupSeparator;
	public static int displayDigits;
	public static MathContext mathContext = new MathContext(10);
	public static int extraDigits;
	public static int volumeAction = 0;
	public static int historyLimit;
	public static boolean historyShowExpr = true;
	public static boolean historyShowExprOff;
	public static boolean historyDisabled = false;
	public static boolean memShowNotify = true;
	public static boolean memSetFirstActive = true;
	public static boolean memAddCell = true;
	public static boolean memCloseDialog = true;
	public static boolean memSaveToFile = false;
	public static Set autoAssignKeys;
	public static boolean assignMr;
	public static boolean keepLightOn = true;
	public static boolean fullScreen = true;
	public static final int[] commandLabels = {
			R.string.cmdDMS, R.string.cmdMemRecall, R.string.cmdMemMinus, R.string.cmdArgSep, R.string.cmdDegRad, R.string.cmdConsts, };

	/**
	 * Weak so the stored context can still be collected; setVolumeAction then skips saving.
	 */
	private static WeakReference contextRef;

	public static boolean restoreState = true;
	/**
	 * 1 on Honeycomb and later, -1 before; init sets it again.
	 */
	public static int hskMode = 1;
	public static boolean backToMainKeyboard = true;

	public static void init(Context context) {
		contextRef = new WeakReference(context);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		soundEnabled = prefs.getBoolean("pref_sound_is_enabled", true);
		vibrateLength = 0;
		// Migrates the old boolean vibration preference: a true value becomes a 10 ms length
		// stored under pref_vibra_len, a false one leaves pref_vibra_len in charge; either way the
		// old key is removed.
		if (prefs.contains("pref_vibra_is_enabled")) {
			if (prefs.getBoolean("pref_vibra_is_enabled", false)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("pref_vibra_is_enabled");
				editor.putString("pref_vibra_len", "10");
				editor.commit();
				vibrateLength = 10;
			} else {
				prefs.edit().remove("pref_vibra_is_enabled").commit();
				vibrateLength = readIntPref(prefs, "pref_vibra_len", "0");
			}
		} else {
			vibrateLength = readIntPref(prefs, "pref_vibra_len", "0");
		}

		int separator = readIntPref(prefs, "pref_group_separator", "0");
		// An index of 0 or one out of range gives '\0', so a stored 3 picks ',' and a stored 7
		// picks none.
		groupSeparator = separator > 0 && separator < groupSeparators.length ? groupSeparators[separator] : 0;
		// Default 10, kept within 6..40; e.g. a stored 50 becomes 40.
		displayDigits = clamp(prefs.getInt("pref_display_digits", 10), 6, 40);
		// A new MathContext is built only when the precision changed.
		if (mathContext.getPrecision() != displayDigits) {
			mathContext = new MathContext(displayDigits);
		}
		// With displayDigits at most 40, this always yields 40.
		extraDigits = clamp(40, displayDigits, 80);
		MathConfig.reset();

		restoreState = prefs.getBoolean("pref_restore_state", true);
		volumeAction = readIntPref(prefs, "pref_volume_action", "0");

		historyLimit = readIntPref(prefs, "pref_hist_records_num", "100");
		historyShowExpr = prefs.getBoolean("pref_hist_show_expr", true);
		historyShowExprOff = prefs.getBoolean("pref_hist_show_expr", false);

		memShowNotify = prefs.getBoolean("pref_mem_show_notify", true);
		memSetFirstActive = prefs.getBoolean("pref_mem_set_first_active", true);
		memAddCell = prefs.getBoolean("pref_mem_add_cell", true);
		memCloseDialog = prefs.getBoolean("pref_mem_close_dialog", true);
		memSaveToFile = prefs.getBoolean("pref_mem_close_dialog", true);

		TypedArray anyKeysDef = context.getResources().obtainTypedArray(R.array.anyKeysDef);
		// A missing preference falls back to the key ids in the anyKeysDef resource array.
		autoAssignKeys = parseKeySet(prefs.getString("pref_mb_auto_assign", null), anyKeysDef);
		anyKeysDef.recycle();
		assignMr = prefs.getBoolean("pref_mb_assign_mr", true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			hskMode = 1;
		else
			hskMode = -1;

		historyDisabled = prefs.getBoolean("pref_hist_disable", false);
		keepLightOn = prefs.getBoolean("pref_keep_light_on", true);
		fullScreen = prefs.getBoolean("pref_full_screen", true);
	}

	/**
	 * List preferences store numbers as strings; a non-numeric value, or one stored under another
	 * type, falls back to the parsed default.
	 */
	private static int readIntPref(SharedPreferences prefs, String key, String defaultValue) {
		try {
			return Integer.valueOf(prefs.getString(key, defaultValue));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return Integer.valueOf(defaultValue);
		} catch (ClassCastException e) {
			e.printStackTrace();
			return Integer.valueOf(defaultValue);
		}
	}

	/**
	 * E.g. clamp(50, 6, 40) gives 40 and clamp(3, 6, 40) gives 6.
	 */
	private static int clamp(int val, int min, int max) {
		if (val < min) return min;
		if (val > max) return max;
		return val;
	}

	/**
	 * Entries that are not integers are skipped and duplicates collapse, so the set can hold fewer
	 * keys than the list.
	 */
	private static Set parseKeySet(String string, TypedArray anyKeys) {
		CharSequence[] array;
		if (string == null) {
			array = MyMultiSelectListPreference.resourceIdsToStrings(anyKeys);
		} else {
			array = MyMultiSelectListPreference.SEPARATOR.split(string, 0);
		}

		int length = array.length;
		Set keySet = new HashSet(length);
		for (int i = 0; i < length; i++) {
			try {
				keySet.add(Integer.valueOf(array[i].toString()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return keySet;
	}

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Updates the field at once and saves it as a string under the same key that readIntPref
	 * reads.
	 */
	public static void setVolumeAction(int action) {
		volumeAction = action;

		String value = String.valueOf(action);
		Context context = (Context) contextRef.get();
		// If the context has been collected, only the in-memory value changes.
		SharedPreferences pref = (context == null) ? null : PreferenceManager.getDefaultSharedPreferences(context);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("pref_volume_action", value);
			editor.commit();
		}
	}
}
