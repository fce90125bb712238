package com.nortazo.easycalcpro;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final HistoryManager dialog;

    CancelDialogListener(HistoryManager dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Cancels the dialog that was clicked, passed as the parameter that shadows the field.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    
}
