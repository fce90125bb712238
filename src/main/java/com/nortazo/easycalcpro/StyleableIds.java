package com.nortazo.easycalcpro;

/**
 * Attribute sets for obtainStyledAttributes. Each must list its ids in ascending order.
 */
public final class StyleableIds {

    /**
     * MyCalcButton's attributes, in the index order its constructor reads them.
     */
    public static final int[] primaryAttrs = {
            R.attr.primaryLabel, R.attr.secondaryLabel, R.attr.widthScale, R.attr.heightScale,
            R.attr.primaryTextSize, R.attr.secondaryTextSize, R.attr.secondaryNoOffset,
            R.attr.primaryNoOffset, R.attr.styleIndex, R.attr.align };

    /**
     * MyMultiSelectListPreference's entries (index 0) and entry values (index 1).
     */
    public static final int[] secondaryAttrs = { android.R.attr.entries, android.R.attr.entryValues };
}
