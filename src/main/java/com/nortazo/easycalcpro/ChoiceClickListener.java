/*
 * Routes a tap in the formats dialog's choice list to the activity's selectFormat, passing the row
 * position through unchanged.
 */
package com.nortazo.easycalcpro;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

    ChoiceClickListener(EasyCalcProActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the row in the formats dialog, an index into the current profile's items.
        activity.selectFormat(which);
    }

    final EasyCalcProActivity activity;
}
