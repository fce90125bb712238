/*
 * Runnable that moves the cursor once it runs, after the editor holds the restored text;
 * editor.length() gives the end position.
 */
package com.nortazo.easycalcpro;

import com.nortazo.easycalcpro.editor.ExpressionEditor;

final class SelectEndRunnable implements Runnable {

    SelectEndRunnable(EasyCalcProActivity activity, ExpressionEditor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    final EasyCalcProActivity activity;
    final ExpressionEditor editor;

    @Override
    public final void run() {
        // Puts the cursor after the restored expression.
        activity.expression.setSelection(editor.length());
    }
}
