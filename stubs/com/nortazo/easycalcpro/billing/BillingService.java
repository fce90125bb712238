// Stand-in for the in-app billing service, which is not rebuilt here. It says that billing is
// supported and answers every purchase request unpaid; only a test's own call to setAnswer makes
// it answer otherwise.
package com.nortazo.easycalcpro.billing;

import android.content.Context;

public final class BillingService {
	private static PurchaseState answer = PurchaseState.CANCELED;
	private Context context;

	public static void setAnswer(PurchaseState state) {
		answer = state;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isSupported(String type) {
		return context != null;
	}

	public void requestPurchase(String productId, String type) {
		BillingObserver observer = BillingObserverRegistry.getObserver();
		if (observer != null) {
			observer.onPurchaseResponse();
			observer.onPurchaseStateChanged(answer);
		}
	}

	public void dispose() {
		context = null;
	}
}
