/*
 * Runnable that carries a billing-support result to PrefActivity, enabling or disabling the donate
 * preference on the handler's thread.
 */
package com.nortazo.easycalcpro.apps;

final class UpdateDonateStateTask implements Runnable {

	final PrefBillingObserver observer;
	private final boolean enabled;
	
	UpdateDonateStateTask(PrefBillingObserver _observer, boolean _enabled) {
		observer = _observer;
		enabled = _enabled;
	}
	
	@Override
	public final void run() {
		observer.prefActivity.setDonateEnabled(enabled);
	}
	
}
