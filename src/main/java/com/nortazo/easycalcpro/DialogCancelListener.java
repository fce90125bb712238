/*
 * Dialog button handler that cancels the dialog it belongs to and leaves the history untouched.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	DialogCancelListener(HistoryManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
	final HistoryManager owner;
}
