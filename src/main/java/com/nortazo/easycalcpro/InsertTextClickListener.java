/*
 * Turns a tap in the constants list into text inserted into the expression.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;

final class InsertTextClickListener implements DialogInterface.OnClickListener {

    InsertTextClickListener(EasyCalcProActivity activity) {
        this.activity = activity;
    }

    /**
     * Inserts the chosen constant's label into the expression.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes consts directly, so the dialog's rows must be in the same order as that
        // array.
        activity.insertText(activity.consts[which]);
    }

    final EasyCalcProActivity activity;
}
