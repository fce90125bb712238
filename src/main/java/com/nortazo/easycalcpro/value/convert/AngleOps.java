/*
 * Arithmetic on angle values that keeps the result's mode consistent. Operands of different modes
 * are first brought to RADIANS through toRadians, operands of the same mode combine directly, and
 * products or quotients of two angles become GENERAL. toRadians and toDegrees use
 * MathConfig.isDegreeMode to decide whether a GENERAL number means degrees or radians. Both reject
 * every mode other than GENERAL, DEGREE and RADIANS with TYPE_MISMATCH, and both switch through
 * modeIndexMap, a lazily built table from mode ordinal to case number.
 */
package com.nortazo.easycalcpro.value.convert;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.MathConfig;
import com.nortazo.easycalcpro.value.ModeCategory;
import com.nortazo.easycalcpro.value.Operator;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

/**
 * The AngleOps class is used to handle operations on two
 * angle values.
 * 
 * Automatic conversion between radians and degrees 
 * is also supported.
 */
public final class AngleOps extends Operator {

	
	/**
	 * Operands are mutated and returned. Modes that are not angles and not GENERAL throw
	 * TYPE_MISMATCH through toRadians.
	 */
	@Override
	public final CalcValue add(CalcValue lValue, CalcValue rValue) throws EvalException {
		// Mixed modes meet in radians, e.g. 90 DEGREE + PI/2 RADIANS gives about PI RADIANS. Equal
		// modes add directly and keep their mode.
		if (lValue.mode != rValue.mode) {
			// toRadians returns the same object for a RADIANS value and a new one otherwise, so
			// which operand ends up mutated depends on the modes.
			lValue = toRadians(lValue);
			rValue = toRadians(rValue);
		}
		// Equal modes skip conversion, so two PERCENT values add even though toRadians would
		// refuse them.
		lValue.addDecimal(rValue.value);
		return lValue;
	}


	@Override
	public final CalcValue divide(CalcValue lValue, CalcValue rValue) throws EvalException {
		// Zero is checked before any mode handling, so a divisor of 0 DEGREE fails the same way as
		// a plain 0.
		if (rValue.isZero()) throw new EvalException(ParseError.DEVIDE_BY_ZERO);
		// A plain divisor keeps the left mode, e.g. 90 DEGREE / 2 = 45 DEGREE.
		if (rValue.mode == ValueMode.GENERAL) {
			lValue.divideBy(rValue.value);
		} else {
			// Quotients of mixed modes are taken in radians: 180 DEGREE / PI RADIANS gives PI/PI =
			// 1.
			if (lValue.mode != rValue.mode) {
				lValue = toRadians(lValue);
				rValue = toRadians(rValue);
			}
			lValue.divideBy(rValue.value);
			// A ratio of two angles is a plain number, e.g. 90 DEGREE / 45 DEGREE = 2.
			lValue.setMode(ValueMode.GENERAL);
		}
		return lValue;
	}
	
	
	@Override
	public final CalcValue multiply(CalcValue lValue, CalcValue rValue) throws EvalException {
		// Angle*Angle is computed in a common mode (radians if the modes differ) and gives a general number
		if (lValue.mode.category == ModeCategory.ANGLE && rValue.mode.category == ModeCategory.ANGLE) {
			if (lValue.mode != rValue.mode) {
				lValue = toRadians(lValue);
				rValue = toRadians(rValue);
			}
			// For example, 2 RADIANS * 3 RADIANS gives 6 GENERAL.
			lValue.multiplyBy(rValue.value);
			lValue.setMode(ValueMode.GENERAL);
		} else {
			// Standard logic: Num*Mode=Mode
			lValue.multiplyBy(rValue.value);
			// For example, 2 * 90 DEGREE gives 180 DEGREE, and 90 DEGREE * 2 also stays DEGREE
			// because a GENERAL right operand leaves the left mode as it is.
			if (rValue.mode != ValueMode.GENERAL) lValue.setMode(rValue.mode);
		}
		return lValue;
	}

	@Override
	public final CalcValue subtract(CalcValue lValue, CalcValue rValue) throws EvalException {
		// For example, 180 DEGREE - PI/2 RADIANS gives PI - PI/2 = PI/2 RADIANS.
		if (lValue.mode != rValue.mode) {
			lValue = toRadians(lValue);
			rValue = toRadians(rValue);
		}
		lValue.subtractDecimal(rValue.value);
		return lValue;
	}

	
	  /** Cache for mode index map */
	  private static int[] modeIndexCache;
	  /** Caching initialization of mode index. */
	  static private int[] modeIndexMap() {
	    // Lazily built without locking. Concurrent first calls may each build an identical table.
	    int[] myCache = modeIndexCache; 
	    if (myCache == null) {
	      // Maps each ordinal to the case numbers used in the switches below. Unmapped modes stay
	      // 0 and reach default.
	      myCache = new int[ValueMode.values().length];
	      // Each entry is set in its own try block, so a constant that cannot be resolved leaves
	      // only its own slot at 0 while the other entries are still mapped.
	      try { myCache[ValueMode.DATE.ordinal()] = 5; } catch (NoSuchFieldError nsfe) {};
	      try { myCache[ValueMode.DEGREE.ordinal()] = 4; } catch (NoSuchFieldError nsfe) {};
	      try { myCache[ValueMode.GENERAL.ordinal()] = 1; } catch (NoSuchFieldError nsfe) {};
	      try { myCache[ValueMode.PERCENT.ordinal()] = 2; } catch (NoSuchFieldError nsfe) {};
	      try { myCache[ValueMode.RADIANS.ordinal()] = 3; } catch (NoSuchFieldError nsfe) {};
	      try { myCache[ValueMode.TIME.ordinal()] = 6; } catch (NoSuchFieldError nsfe) {};
	      modeIndexCache = myCache;
	    }
	    return myCache;
	  }
    
	public final static CalcValue toRadians(CalcValue value) throws EvalException {
		// PERCENT, DATE and TIME map to case numbers that no case here handles, so they fall
		// through to default.
		switch (modeIndexMap()[value.mode.ordinal()]) {
		case 1:		// ValueMode.GENERAL
			if (MathConfig.isDegreeMode()) {
				// A GENERAL value counts as degrees when degree mode is on, e.g. 180 becomes
				// 180/180*PI = PI RADIANS.
				value = new CalcValue(ValueMode.RADIANS, value.value.divide(CalcValue.HALF_TURN, MathConfig.HIGH_PRECISION).multiply(CalcValue.PI));
			} else {
				// In radian mode the number is relabelled unchanged, so 1 becomes 1 RADIANS.
				value = new CalcValue(ValueMode.RADIANS, value.value);
			}
			break;
		case 4:		// ValueMode.DEGREE
			// For example, 90 DEGREE becomes 90/180*PI = PI/2 RADIANS; the division runs at
			// HIGH_PRECISION before the multiplication.
			value = new CalcValue(ValueMode.RADIANS, value.value.divide(CalcValue.HALF_TURN, MathConfig.HIGH_PRECISION).multiply(CalcValue.PI));
			break;
		case 3:		// ValueMode.RADIANS
			break;
		default:
			throw new EvalException(ParseError.TYPE_MISMATCH);
		}
		return value;
	}

	public final static CalcValue toDegrees(CalcValue value) throws EvalException {
		switch (modeIndexMap()[value.mode.ordinal()]) {
		case 1:		// ValueMode.GENERAL:
			if (MathConfig.isDegreeMode()) {
				// In degree mode a GENERAL value already counts as degrees, so only the mode
				// changes: 45 becomes 45 DEGREE.
				value = new CalcValue(ValueMode.DEGREE, value.value);
			} else {
				// A GENERAL value counts as radians here, e.g. PI becomes PI*180/PI = 180 DEGREE.
				value = new CalcValue(ValueMode.DEGREE, value.value.multiply(CalcValue.HALF_TURN).divide(CalcValue.PI, MathConfig.HIGH_PRECISION));
			}
			break;
		case 3:		// ValueMode.RADIANS:
			// For example, PI/2 RADIANS becomes (PI/2)*180/PI = 90 DEGREE.
			value = new CalcValue(ValueMode.DEGREE, value.value.multiply(CalcValue.HALF_TURN).divide(CalcValue.PI, MathConfig.HIGH_PRECISION));
			break;
		case 4:		// ValueMode.DEGREE
			break;
		default:
			throw new EvalException(ParseError.TYPE_MISMATCH);
		}
	    return value;
	}


}
