/*
 * Base for formats that turn a CalcValue into display text and into text for pasting, each limited
 * to the value modes it lists. The public id is what MemoryController writes for each cell and
 * resolves back through the activity when it reads state.
 */
package com.nortazo.easycalcpro;

import android.content.Context;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;

public abstract class DisplayFormat {
	public int id;
	final String name;
	final ValueMode[] allowedTypes;
	private final int allowedCount;
	public static final ValueMode[] VALUE_TYPES = ValueMode.values();

	protected DisplayFormat(Context context, int resId, ValueMode[] allowedTypes) {
		this.name = context.getResources().getString(resId);
		this.allowedTypes = allowedTypes;
		allowedCount = this.allowedTypes.length;
	}

	public DisplayFormat(String name, ValueMode[] allowedTypes) {
		this.name = name;
		this.allowedTypes = allowedTypes;
		allowedCount = this.allowedTypes.length;
	}

	public final String getName() {
		return name;
	}

	public abstract String format(CalcValue result);

	public abstract String formatForPaste(CalcValue result);

	/**
	 * Linear scan of the allowed modes; an empty list supports no mode.
	 */
	public final boolean supportsType(ValueMode type) {
		boolean supported = false;
		for (int i = 0; i < allowedCount; i++)
			if (allowedTypes[i] == type) {
				supported = true;
				break;
			}
		return supported;
	}
}
