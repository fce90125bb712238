/*
 * Billing observer for PrefActivity that moves billing results onto the activity's Handler. A
 * purchase that reaches PURCHASED shows the thank-you dialog, and a support result for the "inapp"
 * type enables or disables the donate entry. Other callbacks do nothing.
 */
package com.nortazo.easycalcpro.apps;

import android.app.Activity;
import android.os.Handler;

import com.nortazo.easycalcpro.billing.BillingObserver;
import com.nortazo.easycalcpro.billing.PurchaseState;

final class PrefBillingObserver extends BillingObserver {

	final PrefActivity prefActivity;
	/**
	 * Reused for each purchase, since it carries no per-call state.
	 */
	private final Runnable showDonateRunnable = new ShowDonateDialogTask(this);
	private final Handler handler;

	public PrefBillingObserver(final PrefActivity activity, final Activity _activity, final Handler _handler) {
		super(_activity);
		prefActivity = activity;
		handler = _handler;
	}

	@Override
	public final void onBillingInitialized() { }

	@Override
	public final void onPurchaseStateChanged(final PurchaseState state) {
		if (state == PurchaseState.PURCHASED) {
			handler.post(showDonateRunnable);
		}
	}

	@Override
	public final void onBillingSupported(final boolean supported, final String type) {
		if ("inapp".equals(type)) {
			handler.post(new UpdateDonateStateTask(this, supported));
		}
	}

	@Override
	public final void onPurchaseResponse() { }

}
