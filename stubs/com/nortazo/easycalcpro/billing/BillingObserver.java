// Stand-in for the in-app billing service, which is not rebuilt here: receives the service's answers.
package com.nortazo.easycalcpro.billing;

import android.app.Activity;

public abstract class BillingObserver {
	protected final Activity activity;

	public BillingObserver(Activity activity) {
		this.activity = activity;
	}

	public abstract void onBillingInitialized();

	public abstract void onPurchaseStateChanged(PurchaseState state);

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseResponse();
}
