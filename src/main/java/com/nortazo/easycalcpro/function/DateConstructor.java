/*
 * Builds a DATE value from 0, 1, 3 or 6 arguments. No arguments gives DateOps.today(), one reuses
 * its number directly, three integers go to DateOps.dateAtNoon and six to DateOps.dateTime. Any
 * other count, such as 2, 4 or 5, raises WRONG_PARAMETERS_NUM.
 */
package com.nortazo.easycalcpro.function;

import com.nortazo.easycalcpro.value.convert.DateOps;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Function;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.util.Iterator;
import java.util.LinkedList;

public class DateConstructor extends Function {

	public DateConstructor() {
		super(0, 6, (byte) 0);
	}

	/* (non-Javadoc)
	 * @see com.nortazo.easycalcpro.value.Function#evaluate(java.util.LinkedList)
	 */
	@Override
	public final CalcValue evaluate(LinkedList<CalcValue> params) throws EvalException {
		Iterator<CalcValue> iter;
		int p1,p2,p3,p4,p5,p6;
		CalcValue result;
		int len = params.size();
		if (len == 0 ) {
			result = new CalcValue(ValueMode.DATE, DateOps.today());
		} else if (len == 1 ) {
			// Only the numeric value is kept; the argument's own mode is dropped and replaced by
			// DATE.
			result = new CalcValue(ValueMode.DATE, params.getFirst().value);
		} else if (len == 3 ) {
			iter = params.iterator();
			// Arguments are read in list order and truncated by intValue, so fractional parts are
			// lost before DateOps sees them.
			p1 = iter.next().value.intValue();
			p2 = iter.next().value.intValue();
			p3 = iter.next().value.intValue();
			result = new CalcValue(ValueMode.DATE, DateOps.dateAtNoon(p1, p2, p3));
		} else if (len == 6 ) {
			iter = params.iterator();
			p1 = iter.next().value.intValue();
			p2 = iter.next().value.intValue();
			p3 = iter.next().value.intValue();
			p4 = iter.next().value.intValue();
			p5 = iter.next().value.intValue();
			p6 = iter.next().value.intValue();
			// The six truncated integers go to dateTime in the same order as they were given.
			result = new CalcValue(ValueMode.DATE, DateOps.dateTime(p1, p2, p3, p4, p5, p6));
		} else
			throw new EvalException(ParseError.WRONG_PARAMETERS_NUM);
		return result;
	}

}
