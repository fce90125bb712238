/*
 * Dialog preference holding one integer between the minval and maxval XML attributes. The dialog
 * layout supplies a text field and two step buttons wired to NumberPickerClickListener.
 * getValidatedValue parses and clamps the text. OK stores the value as an int when it differs and
 * the change listener accepts it, and the summary is a format string filled with the current
 * value.
 */
package com.nortazo.easycalcpro.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.nortazo.easycalcpro.R;

/**
 * Simple preference to enter integer numbers from min to max value.
 */
public class NumberPickerPreference extends DialogPreference {
    EditText editText;
    Integer currentValue;
    /**
     * Without the attributes the bounds span the whole int range.
     */
    protected int maxValue = Integer.MAX_VALUE;
    protected int minValue = Integer.MIN_VALUE;
    
    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are parsed with Integer.valueOf, so a non-numeric minval or maxval throws
        // NumberFormatException during construction.
        for(int i=0; i<attrs.getAttributeCount(); i++) {
        	String attr = attrs.getAttributeName(i);
        	String val = attrs.getAttributeValue(i);
        	if(attr.equalsIgnoreCase("maxval")) {
        		maxValue = Integer.valueOf(val);
        	} else if(attr.equalsIgnoreCase("minval")) {
        		minValue = Integer.valueOf(val);
        	}
        }
    }

    /**
     * Parses the field and clamps it into [minValue, maxValue], so "250" with a max of 100 gives
     * 100; unparsable text such as "abc" falls back to currentValue.
     */
    protected final Integer getValidatedValue() {
        Integer value;
		try {
			value = Integer.valueOf(editText.getText().toString());
			if(value > maxValue) value = maxValue;
			else if(value < minValue) value = minValue;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			value = currentValue;
		}
		return value;
    }
    
	@Override
    public CharSequence getSummary() 
	{
		CharSequence summary = super.getSummary();
        // The summary must be a format that accepts an integer, so "Digits: %d" with 4 shows
        // "Digits: 4".
        if(summary == null || currentValue == null)
            return summary;
        else
            return String.format(summary.toString(), currentValue);
    }
	
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // editText is set only here, and getValidatedValue and the step listener both use it, so
        // the dialog view must be bound first.
        editText = (EditText) view.findViewById(R.id.prefNPTitle);
        NumberPickerClickListener npcl = new NumberPickerClickListener(this);
        view.findViewById(R.id.prefNPInc).setOnClickListener(npcl);
        view.findViewById(R.id.prefNPDec).setOnClickListener(npcl);
        if(currentValue != null)
            editText.setText(String.valueOf(currentValue));
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if(which == DialogInterface.BUTTON_POSITIVE) {
            Integer newValue = getValidatedValue();
            // Only when the listener accepts the value does it persist, and notifyChanged then
            // refreshes the summary.
            if(!currentValue.equals(newValue)) {
                if(callChangeListener(newValue)) {
                    currentValue = newValue;
                    persistInt(currentValue);
                    notifyChanged();
                }
            }
        }
    }
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing default attribute falls back to 1.
        return a.getInt(index, 1);
    }
    
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue,
            Object defaultValue) {
        // resolvedValue is used only as the fallback for getPersistedInt.
        int resolvedValue;
        if(defaultValue instanceof Number)
            resolvedValue = (Integer) defaultValue;
        else
            resolvedValue = defaultValue != null ? Integer.parseInt(defaultValue.toString()) : 1;
        // Without restore, the raw default object is cast, so it must already be an Integer, as
        // onGetDefaultValue returns.
        if(restorePersistedValue)
            currentValue = getPersistedInt(resolvedValue);
        else
            currentValue = (Integer) defaultValue;
        // The value is written back and reported to the change listener on every initialisation,
        // whether or not it changed.
        persistInt(currentValue);
        callChangeListener(currentValue);
    }

}
