/*
 * Dispatches the result line's quick actions by title resource id. Formats and expand open
 * activity dialogs, copy puts the shown result on the clipboard and shows a toast, and send shares
 * the expression together with the result.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Handles the result line's menu (RESULT_MENU_DIALOG).
 */
final class ResultMenuListener implements QuickActionListener {

    ResultMenuListener(EasyCalcProActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActionSelected(QuickActionItem item) {
        // Items with any other title resource are ignored.
        switch (item.titleRes) {
        case R.string.formats:
            activity.showDialog(EasyCalcProActivity.FORMATS_DIALOG);
            break;
        case R.string.expand:
            activity.showDialog(EasyCalcProActivity.EXPAND_DIALOG);
            break;
        case R.string.copy:
            // The result line's displayed text is what gets copied, so the clipboard receives the
            // value in its current format.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(activity.resultLine.getText());
            activity.showToastResource(R.string.valueCopied);
            break;
        case R.string.send:
            EasyCalcProActivity.sendResult(activity, activity.getExpression().toString(),
                    activity.resultLine.getText().toString());
            break;
        }
    }

    final EasyCalcProActivity activity;
}
