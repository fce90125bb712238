/*
 * Click handler for the donation thank-you dialog's button; it closes the dialog whichever button
 * was pressed.
 */
package com.nortazo.easycalcpro.apps;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final PrefActivity prefActivity;
	DialogDismissListener(final PrefActivity _prefActivity) {
		prefActivity = _prefActivity;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
