/*
 * Handles a tap on the result value. Key feedback plays on every tap, and currentResult then
 * decides between the formats dialog and the empty-result toast.
 */
package com.nortazo.easycalcpro;

import android.view.View;

final class ResultClickListener implements View.OnClickListener {

    ResultClickListener(EasyCalcProActivity activity) {
        this.activity = activity;
    }

    final EasyCalcProActivity activity;

    /**
     * Opens the formats dialog when a result exists, otherwise shows a toast.
     */
    @Override
    public final void onClick(View v) {
        activity.playKeyFeedback();
        if (activity.currentResult != null) {
            activity.showDialog(EasyCalcProActivity.FORMATS_DIALOG);
        } else {
            activity.showToastResource(R.string.emptyResult);
        }
    }
}
