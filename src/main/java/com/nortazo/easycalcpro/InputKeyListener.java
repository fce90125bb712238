/*
 * TextKeyListener set up with the given capitalization and with auto-text off; apart from holding
 * the activity it adds no behaviour.
 */
package com.nortazo.easycalcpro;

import android.text.method.TextKeyListener;

/**
 * Plain text key listener, without auto-text, for the activity's edit fields.
 */
final class InputKeyListener extends TextKeyListener {

    InputKeyListener(EasyCalcProActivity activity, TextKeyListener.Capitalize cap) {
        super(cap, false);
        this.activity = activity;
    }

    final EasyCalcProActivity activity;
}
