/*
 * Dialog button listener that only cancels the dialog it is attached to and leaves the history as
 * it is.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final HistoryManager owner;

    CancelDialogListener(HistoryManager owner) {
        this.owner = owner;
    }
    
    /**
     * Cancels the dialog that was clicked.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    
}
