/*
 * Parcelable creator for MyMultiSelectListPreference.SavedState that rebuilds an instance from a
 * Parcel and allocates typed arrays of it for the framework.
 */
package com.nortazo.easycalcpro.pref;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	SavedStateCreator()
	{
	}

	public final Object createFromParcel(Parcel in)
	{
		return new MyMultiSelectListPreference.SavedState(in);
	}

	public final Object[] newArray(int size)
	{
		return new MyMultiSelectListPreference.SavedState[size];
	}
}
