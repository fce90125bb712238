package com.nortazo.easycalcpro;

final class SecondaryValueChangeListener implements QuickActionListener {

	SecondaryValueChangeListener(HistoryManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onActionSelected(QuickActionItem action) {
		// Forwards the chosen action to handleAllAction instead of the per-item handler.
		owner.handleAllAction(action);
	}
	
	final HistoryManager owner;
}
