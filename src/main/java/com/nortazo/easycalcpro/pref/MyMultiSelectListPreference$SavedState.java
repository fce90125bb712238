package com.nortazo.easycalcpro.pref;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

import java.util.HashSet;
import java.util.Set;

/**
 * Carries the selected values across instance-state save and restore.
 */
class MyMultiSelectListPreference$SavedState extends Preference.BaseSavedState {
    Set values;

    public MyMultiSelectListPreference$SavedState(Parcel source) {
        super(source);
        this.values = new HashSet();
        // Read order must mirror writeToParcel: parent state first, then the string array.
        String[] array = source.createStringArray();
        int length = array.length;
        for (int i = 0; i < length; i++) {
            values.add(array[i]);
        }
    }

    public MyMultiSelectListPreference$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Every value must be a String, or toArray into String[] throws ArrayStoreException.
        dest.writeStringArray((String[]) values.toArray(new String[0]));
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
