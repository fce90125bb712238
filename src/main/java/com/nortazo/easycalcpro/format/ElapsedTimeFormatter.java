/*
 * Renders TIME values, converted from days to whole seconds, as optional week and day counts
 * followed by an elapsed-time text from DateUtils. For pasting, it writes a time(...) call with
 * semicolon-separated fields. A detail level of 2 or more adds weeks, and any level above 0 adds
 * days. format and formatForPaste share one buffer, and each clears it before writing.
 */
package com.nortazo.easycalcpro.format;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.nortazo.easycalcpro.DisplayFormat;
import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;
import com.nortazo.easycalcpro.value.convert.DateOps;

/** Format "elapsed time" format. Allows to specify the detail level. */
public final class ElapsedTimeFormatter extends DisplayFormat {
	
	/**
	 * Weeks are split off from level 2 and days from level 1. At lower levels, all time stays in
	 * the hour field.
	 */
	private final int detailLevel;
	private final StringBuilder buffer;
	private final String weeksLabel;
	private final String daysLabel;
	
	public ElapsedTimeFormatter(Context context, int titleId, int detailLevel) {
		super(context, titleId, new ValueMode[] {ValueMode.TIME}); 
		this.detailLevel = detailLevel;
		this.buffer = new StringBuilder();
		Resources res = context.getResources();
		// Labels are loaded only for the levels that print them and stay null otherwise.
		this.weeksLabel = (detailLevel >= 2) ? res.getString(R.string.fmtWeeks) : null;
		this.daysLabel = (detailLevel > 0) ? res.getString(R.string.fmtDays) : null;
	}

	@Override
	public final String format(CalcValue v) {
		// convert to seconds
		long time = DateOps.daysToSeconds(v.value);
		// format with the buffer
		this.buffer.setLength(0);
		if (time < 0) {
			this.buffer.append('-');
			time = -time;
		}
		// weeks (604800 seconds each)
		if (this.detailLevel >= 2 && time >= 604800L) {
			// The display shows a week or day part only when at least one whole unit is present.
			// For example, 700000 seconds at level 2 gives 1 week, then the remaining 95200
			// seconds give 1 day, leaving 8800 seconds.
			this.buffer.append(time / 604800L)
				.append(' ').append(this.weeksLabel).append(' ');
			time %= 604800L;
		}
		// add days (86400 seconds each)
		if (this.detailLevel > 0 && time >= 86400L) {
			this.buffer.append(time / 86400L)
				.append(' ').append(this.daysLabel).append(' ');
			time %= 86400L;
		}
		// add the hh:mm:ss format
		if (time > (99 * 3600) + (59 * 60) + 59) {
			// A remainder above 99:59:59, which can occur when days or weeks are not split off, is
			// capped at that value and prefixed by "> ".
			this.buffer.append("> ").append(DateUtils.formatElapsedTime((99 * 3600) + (59 * 60) + 59));
		} else {
			this.buffer.append(DateUtils.formatElapsedTime(time));
		}
		
		return this.buffer.toString();
	}

	/** Format the given calc value to a format usable for paste operations */
	@Override
	public final String formatForPaste(CalcValue v) {
		// convert to seconds
		long time = DateOps.daysToSeconds(v.value);
		// format with the buffer
		this.buffer.setLength(0);
		if (time < 0) {
			// The minus sign goes before the call name, giving text like -time(...).
			this.buffer.append('-');
			time = -time;
		}
		this.buffer.append("time(");
		// weeks
		if (this.detailLevel >= 2) {
			// Unlike the display, paste writes every enabled unit even when it is zero. The field
			// count therefore depends only on the level: five at level 2, four at level 1, three
			// at level 0 or below.
			this.buffer.append(time / 604800L).append(';');
			time %= 604800L;
		}
		// add days
		if (this.detailLevel > 0) {
			this.buffer.append(time / 86400L).append(';');
			time %= 86400L;
		}
		this.buffer.append(time / 3600L).append(';');
		time %= 3600L;
		this.buffer.append(time / 60L).append(';');
		time %= 60L;
		this.buffer.append(time).append(')');
		return this.buffer.toString();
	}

}
