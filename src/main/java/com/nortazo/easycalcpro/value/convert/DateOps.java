package com.nortazo.easycalcpro.value.convert;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.EvalException;
import com.nortazo.easycalcpro.value.Operator;
import com.nortazo.easycalcpro.value.ParseError;
import com.nortazo.easycalcpro.value.ValueMode;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Operations on calendar time values.
 */
public final class DateOps extends Operator {


  /**
   * Dates are fractional days since 1970, i.e. epoch milliseconds divided by 86400000.
   */
  public final static BigDecimal MILLIS_PER_DAY = new BigDecimal(86400000);
  public final static BigDecimal SECONDS_PER_DAY = new BigDecimal(86400);


  /**
   * Converter from calendar time to seconds from 1970.
   */
  public static final long daysToSeconds(final BigDecimal days) {
    // Rounds half down to whole seconds, e.g. 1.5 days gives 129600.
    return days.multiply(SECONDS_PER_DAY).setScale(0, BigDecimal.ROUND_HALF_DOWN).longValue();
  }


	
  /** Calendar instance to do calculations with dates */
  public final static GregorianCalendar calendar = new GregorianCalendar();
  /**
   * 10 significant digits. A day count of 5 integer digits leaves 5 decimals, i.e. 1/100000 day =
   * 0.864 s resolution.
   */
  public final static MathContext DATE_CONTEXT = new MathContext(10);


  /**
   * Get a <code>BigDecimal</code> value, which represents the current day at noon.
   * @return Representation value of current day with time at noon.
   */
  public static BigDecimal today() {
    return todayOffset(0);
  }

  /**
   * Get a <code>BigDecimal</code> value, which represents the day offset to the current day.
   * @param dayOffset Number of days (+/-) to offset the resuLt value from the current day.
   * @return Representation value of day +/- offset.
   */
  public static BigDecimal todayOffset(final int dayOffset) {
    long aValue;
    // The calendar is a shared static, so every use locks on it.
    synchronized(calendar) {	// More than 1 thread workaround
      calendar.setTimeInMillis(System.currentTimeMillis());
      if (dayOffset != 0) calendar.add(Calendar.DATE, dayOffset);
      // The calendar uses the default time zone, so noon local time is not a .5 fraction. In UTC+1
      // it is 11:00 UTC, fraction about 0.4583.
      calendar.set(Calendar.HOUR_OF_DAY, 12);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      aValue = calendar.getTimeInMillis();
    }
    return new BigDecimal(aValue).divide(MILLIS_PER_DAY, DATE_CONTEXT);
  }

  /**
   * Get a <code>BigDecimal</code> value, which represents a specific date at noon (12:00,0,0).
   * @param iYear Year (4 digits or <100 adds 1900/2000.
   * @param iMonth Month (1-12).
   * @param iDay Day (1-31).
   * @return Representation value of date.
   */
  public static BigDecimal dateAtNoon(final int iYear, final int iMonth, final int iDay) {
    return dateTime(iYear, iMonth, iDay, 12, 0, 0);
  }


  /**
   * Get a <code>BigDecimal</code> value, which represents a specific day with time.
   * @param iYear Year (4 digits or <100 adds 1900/2000.
   * @param iMonth Month (1-12).
   * @param iDay Day (1-31).
   * @param iHour Hour (0-24).
   * @param iMinute Minute (0-59).
   * @param iSecond Second (0-59).
   * @return Representation value of date with time components.
   */
  public static BigDecimal dateTime(final int iYear, final int iMonth, final int iDay, 
      final int iHour, final int iMinute, final int iSecond) {
    int iYear4 = iYear;
    // Two-digit years: 0-49 map to 2000-2049, 50-99 to 1950-1999. Other values are taken as given.
    if (iYear < 50) iYear4 += 2000;
    else if (iYear < 100) iYear4 += 1900;
    long aTime;
    synchronized(calendar) {
      // Calendar months are zero-based, hence iMonth-1.
      calendar.set(iYear4, iMonth-1, iDay, iHour, iMinute, iSecond);
      calendar.set(Calendar.MILLISECOND, 0);
      aTime = calendar.getTimeInMillis();
    }
    return new BigDecimal(aTime).divide(MILLIS_PER_DAY, DATE_CONTEXT);
  }


	@Override
	public final CalcValue add(CalcValue lValue, CalcValue rValue) throws EvalException {
		// DATE plus a duration gives DATE in either order. When the date is on the right, rValue
		// is mutated and returned.
		if (TimeOps.isTimeOrGeneral(lValue) && rValue.mode == ValueMode.DATE) {
			rValue.addDecimal(lValue.value);
			lValue = rValue;
		} else if (TimeOps.isTimeOrGeneral(rValue) && lValue.mode == ValueMode.DATE) {
			lValue.addDecimal(rValue.value);						
		} else throw new EvalException(ParseError.TYPE_MISMATCH);
					
		return lValue;
	}
	
	  @Override
	  public final CalcValue divide(final CalcValue lValue, final CalcValue rValue) throws EvalException {
		  // Dates cannot be divided or multiplied.
		  throw new EvalException(ParseError.TYPE_MISMATCH);
	  }

	  @Override
	  public final CalcValue multiply(final CalcValue lValue, final CalcValue rValue) throws EvalException {
		  throw new EvalException(ParseError.TYPE_MISMATCH);
	  }

	  @Override
	  public final CalcValue subtract(CalcValue lValue, CalcValue rValue) throws EvalException {
		// DATE minus a duration stays DATE.
		if (lValue.mode == ValueMode.DATE && TimeOps.isTimeOrGeneral(rValue)) {
			lValue.subtractDecimal(rValue.value);		
		} else if (lValue.mode == ValueMode.DATE && rValue.mode == ValueMode.DATE) {
			lValue.subtractDecimal(rValue.value);		
			lValue.mode = ValueMode.TIME;
		} else throw new EvalException(ParseError.TYPE_MISMATCH);
					
		return lValue;
	}
	

}
