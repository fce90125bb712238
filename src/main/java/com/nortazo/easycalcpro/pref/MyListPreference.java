/*
 * ListPreference whose summary is treated as a format string filled with the selected entry's
 * label, and which refreshes its shown summary whenever the value is set.
 */
package com.nortazo.easycalcpro.pref;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Extends ListPreference to set summary dynamically.
 */
public class MyListPreference extends ListPreference {

    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        CharSequence entry = getEntry();
        // For example, the summary "Mode: %s" with the entry "Fast" shows "Mode: Fast"; with no
        // selection the raw summary is returned.
        if(summary == null || entry == null)
            return summary;
        else
            return String.format(summary.toString(), entry);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        notifyChanged();
    }
}
