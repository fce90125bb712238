package com.nortazo.easycalcpro;

import android.content.DialogInterface;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
    
    ClearHistoryListener(HistoryManager dialog) {
        this.dialog = dialog;
    }

    final HistoryManager dialog;
    
    /**
     * Empties the shared entry list and notifies the adapter, so the list redraws empty.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.entries.clear();
        this.dialog.adapter.notifyDataSetChanged();
    }
}
