/*
 * Builds a TIME value measured in days. One argument reuses its number as days. Three arguments
 * are hours, minutes and seconds; four add leading days; five add leading weeks before days. Each
 * part is truncated by intValue first, and any other count raises WRONG_PARAMETERS_NUM.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.util.Iterator;
import java.util.LinkedList;

public class TimeConstructor extends Function {

	public TimeConstructor() {
		super(1, 0, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		Iterator<CalcValue> iter;
		int p1,p2,p3,p4,p5;
		CalcValue result;
		int len = params.size();
		if (len == 1 ) {
			// The number is kept as is, so 0.25 means six hours.
			result = new CalcValue(ValueMode.TIME, params.getFirst().value);
		} else if (len == 3 ) {
			iter = params.iterator();
			p1 = iter.next().value.intValue();
			p2 = iter.next().value.intValue();
			p3 = iter.next().value.intValue();
			
			// Each unit is a fraction of a day: (12, 30, 0) gives 0.5 + 30/1440 = 0.520833.
			double value = p1*(1/24D)+p2*(1/(24D*60D))+p3*(1/(24D*60D*60D));
			result = new CalcValue(ValueMode.TIME, value);
		} else if (len == 4 ) {
			iter = params.iterator();
			p1 = iter.next().value.intValue();
			p2 = iter.next().value.intValue();
			p3 = iter.next().value.intValue();
			p4 = iter.next().value.intValue();
			// Days come first as whole units: (1, 6, 0, 0) gives 1 + 0.25 = 1.25.
			double value = p1+p2*(1/24D)+p3*(1/(24D*60D))+p4*(1/(24D*60D*60D));
			result = new CalcValue(ValueMode.TIME, value);
		} else if (len == 5 ) {
			iter = params.iterator();
			p1 = iter.next().value.intValue();
			p2 = iter.next().value.intValue();
			p3 = iter.next().value.intValue();
			p4 = iter.next().value.intValue();
			p5 = iter.next().value.intValue();
			// Weeks, then days: (1, 2, 12, 0, 0) gives 7 + 2 + 0.5 = 9.5.
			double value = p1*7+p2+p3*(1/24D)+p4*(1/(24D*60D))+p5*(1/(24D*60D*60D));
			result = new CalcValue(ValueMode.TIME, value);
		} else
			throw new EvalException(ParseError.WRONG_PARAMETERS_NUM);
		return result;
	}

}
