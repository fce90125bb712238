/*
 * Preferences screen that also offers a donation through in-app billing, a feedback email, app
 * rating and a home page link. The shared-preference listener gathers the keys changed while the
 * screen is resumed, and finish returns them to the caller as the "changed" extra. Billing is set
 * up in onCreate. Its observer is registered with BillingObserverRegistry only between onResume
 * and onPause, and the service is disposed in onDestroy. The observer posts billing results back
 * to the activity, which then enables or disables the donate entry or shows a thank-you dialog.
 */
package com.nortazo.easycalcpro.apps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.nortazo.easycalcpro.AppInfo;
import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.Settings;
import com.nortazo.easycalcpro.billing.BillingObserverRegistry;
import com.nortazo.easycalcpro.billing.BillingService;
import com.nortazo.easycalcpro.pref.ClickPreference;

import java.util.HashSet;

public class PrefActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * A set, so a key changed several times is reported once.
	 */
	private final HashSet<CharSequence> changedKeys = new HashSet<CharSequence>();
	
	private BillingService billingService;
	private PrefBillingObserver billingObserver;
	
	/**
	 * Returns false instead of throwing when no activity can open the URI or starting it fails.
	 */
	private static boolean openUri(final Context context, final Uri uri) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return true;
		} catch (final Exception e) {}
		return false;
	}
	
	/**
	 * Builds a mailto URI whose subject and body are percent-encoded by Uri.encode, so spaces and
	 * line breaks survive. Returns true in every case, since start failures are caught and
	 * ignored.
	 */
	public static boolean sendEmail(final Context context, final String to, final String subject, final String body) {
		final Intent emailIntent = new Intent(
			Intent.ACTION_SENDTO,
			Uri.parse("mailto:" + to + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body))
		);

		try {
			context.startActivity(emailIntent);
		} catch (final ActivityNotFoundException e) {
		} catch (final Exception e) {}
		return true;
	}

	protected final void setDonateEnabled(final boolean b) {
		final Preference pref = getPreferenceScreen().findPreference("pref_act_donate");
		pref.setEnabled(b);
	}

	@Override
	public void finish() {
		// With no changes no result is set, so the caller receives the default RESULT_CANCELED
		// with no data.
		if (!changedKeys.isEmpty()) {
			final Intent result = new Intent();
			final String[] keys = new String[changedKeys.size()];
			changedKeys.toArray(keys);
			result.putExtra("changed", keys);
			setResult(RESULT_OK, result);
		}
		super.finish();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference);

		// The Handler binds to the thread running onCreate, so the tasks the observer posts
		// through it update the UI on that thread.
		billingObserver = new PrefBillingObserver(this, this, new Handler());

		billingService = new BillingService();
		billingService.setContext(this);
		// Disables donating at once when in-app billing is reported unsupported; the observer's
		// onBillingSupported can change the state later.
		if (!billingService.isSupported("inapp")) {
			Log.i("PrefActivity", "Billing not supported.");
			setDonateEnabled(false);
		}
		
		// A negative Settings.hskMode disables the pref_hsk_mode_b entry; findPreference returns
		// null when the entry is absent, hence the check.
		if (Settings.hskMode < 0) {
			final PreferenceScreen screen = getPreferenceScreen();
			Preference pref = screen.findPreference("pref_hsk_mode_b");
			if (pref != null) {
				pref.setEnabled(false);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage(R.string.donateThank);
		builder.setPositiveButton(android.R.string.ok, new DialogDismissListener(this));
		return builder.create();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingService != null) {
			billingService.dispose();
		}
	}

	@SuppressWarnings("unused")
	public void onDonateClick(final ClickPreference pref) {
		// Requests product "donate_3" of type "inapp"; the outcome arrives through
		// PrefBillingObserver.
		billingService.requestPurchase("donate_3", "inapp");
	}

	@SuppressWarnings("unused")
	public void onHomeClick(final ClickPreference pref) {
		final Uri uri = Uri.parse("http://www.vendor.example/");
		openUri(this, uri);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, this keeps billing callbacks and preference changes from reaching
		// a paused screen; changes made while paused are not recorded in changedKeys.
		BillingObserverRegistry.setObserver(null);
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("unused")
	public void onRateApp(final ClickPreference pref) {
		final Uri uri = Uri.parse("market://details?id=com.nortazo.easycalcpro");
		openUri(this, uri);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BillingObserverRegistry.setObserver(billingObserver);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@SuppressWarnings("unused")
	public void onSendFeedback(final ClickPreference pref) {
		Log.d("PrefActivity", "onSendFeedback");
		final AppInfo appInfo = AppInfo.getInstance(this);
		// The subject uses the full app name, unlike the help screen's question email, and the
		// body ends with appInfo's string form after a signature separator.
		PrefActivity.sendEmail(
			this,
			"support@vendor.example",
			appInfo.appFullName + ". Feedback.",
			"Hello,\n\n--\n" + appInfo
		);
	}
	
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		changedKeys.add(key);
	}
}
