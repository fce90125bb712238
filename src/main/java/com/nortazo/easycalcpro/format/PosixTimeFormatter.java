package com.nortazo.easycalcpro.format;

import android.content.Context;

import com.nortazo.easycalcpro.DisplayFormat;
import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;
import com.nortazo.easycalcpro.value.convert.DateOps;

/** Format for posix time values */
public final class PosixTimeFormatter extends DisplayFormat {
	
	public PosixTimeFormatter(Context context) {
		super(context, R.string.fmtTitlePosixTime, new ValueMode[] { ValueMode.DATE, ValueMode.TIME }); 
	}

	@Override
	public final String format(CalcValue v) {
		// The value counts days; DateOps converts it to whole seconds.
		return String.valueOf(DateOps.daysToSeconds(v.value));
	}
	
	/** Format the given calc value to a format usable for paste operations */
	@Override
	public final String formatForPaste(CalcValue value) {
		// The paste text is the posix seconds that are shown.
		return format(value);
	}

}
