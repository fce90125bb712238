/*
 * Returns today's date from DateOps as a DATE value, or, given one parameter, the date shifted by
 * that offset through todayOffset.
 */
package com.nortazo.easycalcpro.value.function;

import com.nortazo.easycalcpro.value.convert.DateOps;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ValueMode;

import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * Returns today's date, or today shifted by an integer offset.
 */
public class Today extends Function {
	public static final BigDecimal SECONDS_PER_DAY = new BigDecimal(86400) ;
	
	public Today() {
		super(0, 1, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) {
		CalcValue result;
		// With no parameters the plain date is returned; with any number above zero only the first
		// parameter is read.
		if (params.size() == 0 ) {
			result = new CalcValue(ValueMode.DATE, DateOps.today());
		} else {
			// The offset is truncated by intValue, so 2.7 becomes 2.
			result = new CalcValue(ValueMode.DATE, DateOps.todayOffset(params.getFirst().value.intValue()));
		}
		return result;
	}
}
