/*
 * Dialog button listener that empties the owner's shared history list and then tells its adapter,
 * so the list redraws empty.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
    
    ClearHistoryListener(HistoryManager owner) {
        this.owner = owner;
    }

    final HistoryManager owner;
    
    public final void onClick(DialogInterface dialog, int which) {
        owner.entries.clear();
        owner.adapter.notifyDataSetChanged();
    }
}
