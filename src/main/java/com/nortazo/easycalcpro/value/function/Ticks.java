/*
 * Reads the first parameter as a number of seconds and returns a new DATE value in days; the
 * input's own mode is discarded.
 */
package com.nortazo.easycalcpro.value.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.MathConfig;
import com.nortazo.easycalcpro.value.ValueMode;

import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * Converts seconds into a DATE value counted in days: 43200 gives 0.5.
 */
public class Ticks extends Function {

	/**
	 * 86400 = 24*60*60 seconds.
	 */
	public static final BigDecimal SECONDS_PER_DAY = new BigDecimal(86400) ;
	public Ticks() {
		super(1, 1, (byte) 0);
	}
	
	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) {
		// Only the first parameter is read.
		CalcValue result = params.getFirst();
		// A MathContext is required because quotients like 1/86400 never terminate;
		// BigDecimal.divide without one throws.
		result = new CalcValue(ValueMode.DATE, result.value.divide(SECONDS_PER_DAY, MathConfig.HIGH_PRECISION));
		return result;
	}

}
