/*
 * Adapts a QuickActionDialog tap to the history manager's handling of a single history entry.
 */
package com.nortazo.easycalcpro;

final class HistoryActionListener implements QuickActionListener {

	HistoryActionListener(HistoryManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onActionSelected(QuickActionItem action) {
		// Forwards the chosen action to the owner's per-item handler.
		owner.handleItemAction(action);
	}
	
	final HistoryManager owner;
}
