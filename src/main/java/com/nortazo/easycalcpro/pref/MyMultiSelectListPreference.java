/*
 * Dialog preference letting the user tick several entries, keeping the confirmed selection in
 * currentValues and storing it in SharedPreferences as one string joined by '|'. Entry values and
 * defaults come from typed arrays of resource references, each turned into the decimal string of
 * its resource id. When the dialog opens, pendingValues is reset to a copy of currentValues and
 * MultiChoiceClickListener edits it; after a positive close with changes, a copy goes through the
 * change listener and is persisted. Non-persistent instances carry the selection through
 * SavedState instead.
 */
package com.nortazo.easycalcpro.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.nortazo.easycalcpro.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class MyMultiSelectListPreference extends DialogPreference {
	private CharSequence[] entries;
    CharSequence[] entryValues;
    /**
     * Confirmed selection; the dialog's checked rows are derived from it.
     */
    private Set currentValues = new HashSet();
    /**
     * Working set edited while the dialog is open; it is package-visible so
     * MultiChoiceClickListener can change it.
     */
    Set pendingValues = new HashSet();	
    /**
     * Set by the listener when a toggle really altered pendingValues; cleared on every dialog
     * close.
     */
    boolean changed;

    /**
     * One builder shared by every instance, which is why joinValues locks on it.
     */
    private static StringBuilder sharedBuilder = new StringBuilder();
    /**
     * Regex to use to split strings in the encoded form.
     */
    public static final Pattern SEPARATOR = Pattern.compile("\\|");
    
    public MyMultiSelectListPreference(Context context) {
        this(context, null);
    }
    public MyMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyMultiSelectListPreference,
                0, 0);
        this.entries = a.getTextArray(R.styleable.MyMultiSelectListPreference_android_entries);
        int entryValuesResource = a.getResourceId(
                R.styleable.MyMultiSelectListPreference_android_entryValues, -1);
        // Read in the entry values. This is used to map from the selected values to a pos in entries
        if (entryValuesResource > 0) {
            TypedArray entryValues = context.getResources().obtainTypedArray(entryValuesResource);
            // Each element is read as a resource id, not as text, so a value is the decimal text
            // of the referenced resource's id.
            this.entryValues = resourceIdsToStrings(entryValues);
            entryValues.recycle();
        } else {
            this.entryValues = null;
        }
        a.recycle();
    }

    /**
     * Updates the in-memory selection first, then writes only when persisting and the stored set
     * differs, so an unchanged set causes no commit.
     */
    private void persistValues(Set values) {
        currentValues = values;
        if (shouldPersist()) {
            // getPersistedValues(null) returns null when nothing is stored, and a set never equals
            // null, so the first save always writes.
            if (!values.equals(getPersistedValues(null))) {
                final SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                final String encodedString = joinValues(values);
                editor.putString(getKey(), encodedString);
                editor.commit();
            }
        }
    }

    /**
     * An element that is not a resource reference yields -1 and is stored as "-1".
     */
    public static CharSequence[] resourceIdsToStrings(TypedArray ta) {
        int entryValuesCount = ta.length();
        CharSequence[] entryValues = new CharSequence[entryValuesCount];
        for (int i = 0; i < entryValuesCount; i++) {
            entryValues[i] = String.valueOf(ta.getResourceId(i, -1));
        }
        return entryValues;
    }
    /**
     * Relies on entryValues being non-null, which onPrepareDialogBuilder checks before calling.
     */
    private boolean[] getCheckedStates() {
        CharSequence entryKeys[] = entryValues;
        final int entryKeyCount = entryKeys.length;
        Set values = currentValues;
        boolean[] result = new boolean[entryKeyCount];
        for (int i = 0; i < entryKeyCount; i++) {
            result[i] = values.contains(entryKeys[i].toString());
        }
        return result;
    }

    /**
     * Values are joined in the set's iteration order, which a HashSet leaves unspecified; a value
     * that contains '|' comes back as two values when read.
     */
    private static String joinValues(Set values) {
        synchronized (sharedBuilder) {
            sharedBuilder.setLength(0);
            boolean first = true;
            for (String value : (Set<String>) values) {
                if (!first) {
                    sharedBuilder.append("|");
                } else {
                    first = false;
                }
                sharedBuilder.append(value);
            }
            return sharedBuilder.toString();
        }
    }

    /**
     * Returns defaultReturnValue when not persisting or when the key is absent; otherwise splits
     * the stored string on '|', so "a|b" gives {a, b}.
     */
    private Set getPersistedValues(Set defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        String encodedOrderedValues = getPreferenceManager().getSharedPreferences().getString(
                getKey(), null);
        if (encodedOrderedValues != null) {
            String[] split = SEPARATOR.split(encodedOrderedValues, 0);
            return new HashSet(Arrays.asList(split));
        } else {
            return defaultReturnValue;
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // A cancel, or OK without any real toggle change, leaves the selection untouched.
        if (positiveResult && changed) {
            // A copy, so the next dialog's working set does not edit the confirmed one.
            Set values = new HashSet(pendingValues);
            // The change listener may veto the new set, and then nothing is stored.
            if (callChangeListener(values)) {
                persistValues(values);
            }
        }
        changed = false;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default attribute must reference an array of resource references; each becomes its
        // id string, matching the form of entryValues.
        final int valueArrayResId = a.getResourceId(index, 0);
        final TypedArray defArray = a.getResources().obtainTypedArray(valueArrayResId);
        final CharSequence[] defValues = resourceIdsToStrings(defArray);
        defArray.recycle();

        final int valuesLength = defValues.length;
        Set result = new HashSet();
        for (int i = 0; i < valuesLength; i++) {
            result.add(defValues[i].toString());
        }
        return result;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        if (entries == null || entryValues == null) {
            throw new IllegalStateException(
                    "MultiSelectListPreference requires an entries array and an entryValues array.");
        }

        // Checked states are taken from currentValues before pendingValues is reset to the same
        // set, so the dialog's ticks and the working set start out equal.
        boolean[] checkedItems = getCheckedStates();
        builder.setMultiChoiceItems(entries, checkedItems, new MultiChoiceClickListener(this));
        pendingValues.clear();
        pendingValues.addAll(currentValues);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference is reloaded from SharedPreferences, so only the base state is
        // returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        // The set object itself is stored, not a copy.
        myState.values = currentValues;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only onSaveInstanceState's own state is unwrapped; the base class gets the rest.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        currentValues = myState.values;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // With restore, the stored set wins and currentValues is the fallback; otherwise the
        // default set from onGetDefaultValue is stored.
        persistValues(restoreValue ? getPersistedValues(currentValues) : (Set) defaultValue);
    }

    /**
     * Parcels the selection as a string array after the base state, and the Parcel constructor
     * reads both back in the same order.
     */
    static class SavedState extends Preference.BaseSavedState {
        Set values;

        public SavedState(Parcel source) {
            super(source);
            this.values = new HashSet();
            String[] array = source.createStringArray();
            int length = array.length;
            for (int i = 0; i < length; i++) {
                values.add(array[i]);
            }
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringArray((String[]) values.toArray(new String[0]));
        }

        /**
         * Creator the Parcelable contract looks up; SavedStateCreator rebuilds instances from a
         * Parcel.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    }
}
