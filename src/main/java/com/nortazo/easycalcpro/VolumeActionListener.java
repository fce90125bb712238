/*
 * Saves the volume-key choice made in a dialog list through the static Settings.setVolumeAction.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;

final class VolumeActionListener implements DialogInterface.OnClickListener {

    VolumeActionListener(EasyCalcProActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the chosen volume-key action, which is also the list position, and closes the
     * dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Settings.setVolumeAction(which);
        // Dismissing here closes the list on the first tap, without waiting for a confirm button.
        dialog.dismiss();
    }

    final EasyCalcProActivity activity;
}
