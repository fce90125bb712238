/*
 * Filters the activity's formatter list down to the formatters that support one value mode, and
 * tracks which of them is selected. The selection is kept both as an index and as an object, and
 * selectIndex keeps the two in step.
 */
package com.nortazo.easycalcpro;

import com.nortazo.easycalcpro.value.ValueMode;

/**
 * Format profile of one value type: the formats that support it and the one selected.
 */
final class TypeProfile {
    /**
     * The activity's formatters that support the mode, in their order.
     */
    final DisplayFormat[] items;
    DisplayFormat selectedItem;
    /**
     * Set by the activity to the mode's ordinal.
     */
    int modeOrdinal;
    private int selectedIndex;

    TypeProfile(EasyCalcProActivity activity, ValueMode mode) {
        DisplayFormat[] formatters = activity.formatters;
        // Two passes, one counting and one filling, size the array exactly without a temporary
        // list.
        int n = 0;
        for (DisplayFormat format : formatters)
            if (format.supportsType(mode)) n++;

        items = new DisplayFormat[n];
        n = 0;
        for (DisplayFormat format : formatters)
            if (format.supportsType(mode)) items[n++] = format;

        // At least one formatter must support the mode, or items[0] throws. The first formatter
        // starts selected, which matches selectedIndex's default of 0.
        selectedItem = items[0];
    }

    /**
     * An index outside items leaves the selection as it is.
     */
    final boolean selectIndex(int index) {
        if (index < 0 || index >= items.length) return false;
        selectedIndex = index;
        selectedItem = items[index];
        return true;
    }

    final int getSelectedIndex() {
        return selectedIndex;
    }
}
