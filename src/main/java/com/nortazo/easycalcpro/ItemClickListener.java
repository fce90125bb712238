package com.nortazo.easycalcpro;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    ItemClickListener(HistoryManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

        // Dialog 3's handlers read selectedView, so it must be stored before the dialog is shown.
        owner.selectedView = v;
        owner.activity.showDialog(3);
    }

    final HistoryManager owner;
}
