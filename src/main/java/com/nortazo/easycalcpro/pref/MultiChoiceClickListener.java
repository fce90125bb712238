/*
 * Relays each checkbox toggle in the multi-select dialog into the preference's pendingValues,
 * using the entry value at the toggled index; changed stays true once any add or remove actually
 * alters the set.
 */
package com.nortazo.easycalcpro.pref;

import android.content.DialogInterface;

final class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
	final MyMultiSelectListPreference preference;

	MultiChoiceClickListener(MyMultiSelectListPreference preference)
	{
		this.preference = preference;
	}

	public final void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		if (isChecked)
		{
			preference.changed |= preference.pendingValues.add(preference.entryValues[which].toString());
		}
		else
		{
			preference.changed |= preference.pendingValues.remove(preference.entryValues[which].toString());
		}
	}
}
