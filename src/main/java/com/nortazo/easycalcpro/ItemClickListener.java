package com.nortazo.easycalcpro;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    ItemClickListener(HistoryManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

        // HISTORY_DIALOG's handlers read selectedView, so it must be stored before the dialog is
        // shown.
        owner.selectedView = v;
        owner.activity.showDialog(EasyCalcProActivity.HISTORY_DIALOG);
    }

    final HistoryManager owner;
}
