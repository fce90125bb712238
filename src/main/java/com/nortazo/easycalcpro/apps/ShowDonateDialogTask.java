/*
 * Runnable posted on a completed purchase; it shows PrefActivity's dialog 0, the donation
 * thank-you.
 */
package com.nortazo.easycalcpro.apps;

final class ShowDonateDialogTask implements Runnable {

	final PrefBillingObserver observer;
	
	ShowDonateDialogTask(PrefBillingObserver _prefBillingObserver) {
		observer = _prefBillingObserver;
	}
	
	public final void run() {
		observer.prefActivity.showDialog(0);
	}
	
}
