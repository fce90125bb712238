/*
 * Arithmetic for time values, where TIME and GENERAL mix freely with each other and with DATE
 * under add and subtract. Each method mutates and returns an operand or throws TYPE_MISMATCH.
 */
package com.nortazo.easycalcpro.value.convert;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Operator;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

/**
 * Operations on time values.
 */
public final class TimeOps extends Operator {


	public final static boolean isTimeOrGeneral(CalcValue aVal) {
		return aVal.mode == ValueMode.TIME || aVal.mode == ValueMode.GENERAL;
	}


	@Override
	public final CalcValue add(CalcValue lValue, CalcValue rValue) throws EvalException {
		if (isTimeOrGeneral(lValue) && rValue.mode == ValueMode.DATE) {
			rValue.addDecimal(lValue.value);
			// The date operand becomes the result, so time plus date stays a DATE.
			lValue = rValue;
		} else if (isTimeOrGeneral(rValue) && lValue.mode == ValueMode.DATE) {
			lValue.addDecimal(rValue.value);						
		} else if (isTimeOrGeneral(rValue) && isTimeOrGeneral(lValue)) {
			lValue.addDecimal(rValue.value);						
		} else throw new EvalException(ParseError.TYPE_MISMATCH);
					
		return lValue;
	}
	
	  @Override
	  public final CalcValue divide(final CalcValue lValue, final CalcValue rValue) throws EvalException {
		  if (rValue.mode == ValueMode.GENERAL) {
			  lValue.divideBy(rValue.value);
		  	} else throw new EvalException(ParseError.TYPE_MISMATCH);
		  return(lValue);
	  }

	  @Override
	  public final CalcValue multiply(final CalcValue lValue, final CalcValue rValue) throws EvalException {
		  CalcValue myValue;
		  // A GENERAL left factor makes the product TIME, even when both factors are GENERAL;
		  // otherwise only a GENERAL right factor is allowed and the left mode is kept.
		  if (lValue.mode == ValueMode.GENERAL) {
			  myValue = lValue.multiplyBy(rValue.value).setMode(ValueMode.TIME);
		  } else if (rValue.mode == ValueMode.GENERAL) {
			  myValue = lValue.multiplyBy(rValue.value);
		  } else throw new EvalException(ParseError.TYPE_MISMATCH);
		  return(myValue);
	  }

	  @Override
	  public final CalcValue subtract(CalcValue lValue, CalcValue rValue) throws EvalException {
		if (lValue.mode == ValueMode.DATE && isTimeOrGeneral(rValue)) {
			lValue.subtractDecimal(rValue.value);		
			lValue.mode = ValueMode.DATE;
		} else if (isTimeOrGeneral(rValue) && isTimeOrGeneral(lValue)) {
			lValue.subtractDecimal(rValue.value);						
		} else throw new EvalException(ParseError.TYPE_MISMATCH);
					
		return lValue;
	}

}
