package com.nortazo.easycalcpro;

import android.view.View;

final class ResultLongClickListener implements View.OnLongClickListener {
    
    ResultLongClickListener(EasyCalcProActivity activity) {
        this.activity = activity;
    }

    final EasyCalcProActivity activity;
    
    /**
     * Opens RESULT_MENU_DIALOG when a result exists, otherwise shows a toast. Always consumes
     * the long press.
     */
    public final boolean onLongClick(View v) {
        activity.playKeyFeedback();
        if (activity.currentResult != null) {
            activity.showDialog(EasyCalcProActivity.RESULT_MENU_DIALOG);
        } else {
            activity.showToastResource(R.string.emptyResult);
        }
        return true;
    }
    
    
}
