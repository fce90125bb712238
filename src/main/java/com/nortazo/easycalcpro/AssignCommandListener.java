/*
 * Hands the item tapped in a QuickActionDialog to the activity's assignCommand, which identifies
 * the command only by the item's title resource id.
 */
package com.nortazo.easycalcpro;

final class AssignCommandListener implements QuickActionListener {

    AssignCommandListener(EasyCalcProActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActionSelected(QuickActionItem item) {
        // The assignable key takes the chosen command, whose label is the item's title.
        activity.assignCommand(item.titleRes);
    }

    final EasyCalcProActivity activity;
}
