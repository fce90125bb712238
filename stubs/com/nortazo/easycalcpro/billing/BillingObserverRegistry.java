// Stand-in for the in-app billing service, which is not rebuilt here: holds the one observer that
// the service answers.
package com.nortazo.easycalcpro.billing;

public final class BillingObserverRegistry {
	private static BillingObserver observer;

	public static void setObserver(BillingObserver value) {
		observer = value;
	}

	static BillingObserver getObserver() {
		return observer;
	}
}
