/*
 * Adapts a QuickActionDialog tap to the history manager's actions that apply to the whole history
 * list.
 */
package com.nortazo.easycalcpro;

final class HistoryAllActionListener implements QuickActionListener {

	HistoryAllActionListener(HistoryManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onActionSelected(QuickActionItem action) {
		// Forwards the chosen action to handleAllAction instead of the per-item handler.
		owner.handleAllAction(action);
	}
	
	final HistoryManager owner;
}
