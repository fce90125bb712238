/*
 * Dialog OK handler that copies the owner's editor text into the note of the history entry at the
 * selected view's tag position, then refreshes the adapter so the list shows the new note.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;
import android.view.View;

final class EditItemOkListener implements DialogInterface.OnClickListener {

	EditItemOkListener(HistoryManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final View v = owner.selectedView;
		if (v != null) {
			final HistoryViewHolder holder = (HistoryViewHolder)v.getTag();
			if (holder != null) {
				final HistoryEntry entry = (HistoryEntry) owner.entries.get(holder.position);
				entry.note = owner.editor.getText().toString();
				owner.adapter.notifyDataSetChanged();
			}
		}
	}
	
	final HistoryManager owner;
}
