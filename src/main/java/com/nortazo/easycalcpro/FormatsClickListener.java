/*
 * Passes a row click on to the dialog's click listener, with the row position as the chosen index,
 * and then dismisses the dialog.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class FormatsClickListener implements AdapterView.OnItemClickListener {
	final FormatsDialog dialog;
	private final DialogInterface.OnClickListener listener;

	FormatsClickListener(FormatsDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onItemClick(AdapterView view, View item, int position, long row) {
		// The listener runs before dismiss, while the dialog is still showing.
		this.listener.onClick(dialog, position);
		dialog.dismiss();
	}
}
