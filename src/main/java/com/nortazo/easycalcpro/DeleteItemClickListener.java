/*
 * Dialog button handler that removes the history entry at the position stored in the tag holder of
 * the owner's selectedView, then refreshes the adapter so the list redraws.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;
import android.view.View;

final class DeleteItemClickListener implements DialogInterface.OnClickListener {

	DeleteItemClickListener(HistoryManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final View v = owner.selectedView;
		if (v != null) {
			final HistoryViewHolder holder = (HistoryViewHolder)v.getTag();
			if (holder != null) {
				owner.entries.remove(holder.position);
				owner.adapter.notifyDataSetChanged();
			}
		}
	}
	
	final HistoryManager owner;
}
