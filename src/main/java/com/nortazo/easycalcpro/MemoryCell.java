/*
 * Pairs a memory value with the format used to show it; getDisplayText delegates to that format,
 * and toString adds the format's name.
 */
package com.nortazo.easycalcpro;

import com.nortazo.easycalcpro.value.CalcValue;

final class MemoryCell {
	CalcValue value;
	DisplayFormat format;

	public MemoryCell(CalcValue value, DisplayFormat format) {
		this.value = value;
		this.format = format;
	}

	public final CharSequence getDisplayText() {
		return format.format(value);
	}

	@Override
	public final String toString() {
		return value.toString() + " (" + format.getName() + ")";
	}
}
