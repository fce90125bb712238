/*
 * Applies percentage rules when exactly one operand is PERCENT, mutating and returning an operand.
 * A percent addend or subtrahend scales the other value, and a percent divisor or factor is first
 * divided by 100. Other combinations fall back to plain arithmetic on the left operand.
 */
package com.nortazo.easycalcpro.value.convert;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.MathConfig;
import com.nortazo.easycalcpro.value.Operator;
import com.nortazo.easycalcpro.value.ValueMode;

import java.math.BigDecimal;

/**
 * The PercentOps class is used to handle operations on Values which one of the both is a percentage value.
 * 
 */
public final class PercentOps extends Operator {


	  @Override
	  public final CalcValue divide(final CalcValue lValue, final CalcValue rValue) {
		  // Only a percent divisor is scaled, e.g. 50 / 25% gives 50 / 0.25 = 200; a percent
		  // dividend is divided as it stands.
		  if ((lValue.mode != ValueMode.PERCENT) && (rValue.mode == ValueMode.PERCENT)) {
			  // compute value = x / (y * 1/100)
			  lValue.divideBy(rValue.value.divide(HUNDRED, MathConfig.HIGH_PRECISION));
		  } else {		  
			  lValue.divideBy(rValue.value);
		  }
		  return lValue;
	  }
	  
	  @Override
	  public final CalcValue multiply(final CalcValue lValue, final CalcValue rValue) {
		  if ((lValue.mode != ValueMode.PERCENT) && (rValue.mode == ValueMode.PERCENT)) {
			  // compute value = x * (y * 1/100)
			  lValue.multiplyBy(rValue.value.divide(HUNDRED, MathConfig.HIGH_PRECISION));
		  } else {		  
			  lValue.multiplyBy(rValue.value);
		  }
		  return lValue;
	  }

	  private static final BigDecimal HUNDRED = new BigDecimal(100);

	@Override
	public final CalcValue add(CalcValue lValue, CalcValue rValue) {
		  // For example 200 + 10% gives 200 * 1.1 = 220 and keeps the left operand's mode.
		  if ((lValue.mode != ValueMode.PERCENT) && (rValue.mode == ValueMode.PERCENT)) {
			  // compute value = x * (1+ y/100)
			  lValue.multiplyBy(BigDecimal.ONE.add(rValue.value.divide(HUNDRED, MathConfig.HIGH_PRECISION)));
		  } else {		  
			  // With the percent on the left, the other operand is scaled and returned, so 10% +
			  // 200 also gives 220, in the right operand's mode.
			  if ((rValue.mode != ValueMode.PERCENT) && (lValue.mode == ValueMode.PERCENT)) {
				  // compute value = y * (1+ x/100)
				  rValue.multiplyBy(BigDecimal.ONE.add(lValue.value.divide(HUNDRED, MathConfig.HIGH_PRECISION)));
				  return rValue;
			  } else lValue.add(rValue);
		  }
		  return lValue;
	}	  
	  
	  @Override
	  public final CalcValue subtract(CalcValue lValue, CalcValue rValue) {
		  if ((lValue.mode != ValueMode.PERCENT) && (rValue.mode == ValueMode.PERCENT)) {
			  // compute value = x * (1- y/100)
			  lValue.multiplyBy(BigDecimal.ONE.subtract(rValue.value.divide(HUNDRED, MathConfig.HIGH_PRECISION)));
		  } else {		  
			  // Mirrors add: 10% - 200 gives 200 * 0.9 = 180, the same as 200 - 10%.
			  if ((rValue.mode != ValueMode.PERCENT) && (lValue.mode == ValueMode.PERCENT)) {
				  // compute value = y * (1- x/100)
				  rValue.multiplyBy(BigDecimal.ONE.subtract(lValue.value.divide(HUNDRED, MathConfig.HIGH_PRECISION)));
				  return rValue;
			  } else lValue.subtractDecimal(rValue.value);
		  }
		  return lValue;
	}	  
	  

	  
}
