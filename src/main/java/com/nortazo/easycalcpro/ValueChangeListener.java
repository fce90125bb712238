package com.nortazo.easycalcpro;

final class ValueChangeListener implements QuickActionListener {

	ValueChangeListener(HistoryManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onActionSelected(QuickActionItem action) {
		// Forwards the chosen action to the owner's per-item handler.
		owner.handleItemAction(action);
	}
	
	final HistoryManager owner;
}
