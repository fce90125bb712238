/*
 * Handles the increment and decrement buttons of the number picker dialog, stepping the clamped
 * field value by one within the preference's bounds and writing it back; at a bound, nothing
 * changes.
 */
package com.nortazo.easycalcpro.pref;

import android.view.View;

import com.nortazo.easycalcpro.R;

final class NumberPickerClickListener implements View.OnClickListener {
	final NumberPickerPreference preference;

	NumberPickerClickListener(NumberPickerPreference preference)
	{
		this.preference = preference;
	}

	public final void onClick(View v)
	{
		Integer valueNew = preference.getValidatedValue();
		Integer valuei = null;
		if (v.getId() == R.id.prefNPInc && valueNew < preference.maxValue)
		{
			valuei = valueNew + 1;
		}
		else if (v.getId() == R.id.prefNPDec && valueNew > preference.minValue)
		{
			valuei = valueNew - 1;
		}
		if (valuei != null)
		{
			preference.editText.setText(valuei.toString());
		}
	}
}
