/*
 * Tests build each DisplayFormat subclass directly and compare format, the shown text, and
 * formatForPaste, the pasted text, for CalcValues of given modes. Preferences are cleared and
 * Settings re-read before each test, so formatters start from defaults. A test that changes
 * preferences must call Settings.init again before building a formatter.
 */
package com.nortazo.easycalcpro.format;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nortazo.easycalcpro.DisplayFormat;
import com.nortazo.easycalcpro.EasyCalcProActivity;
import com.nortazo.easycalcpro.R;
import com.nortazo.easycalcpro.Settings;
import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** Each result format: the text shown and the text pasted. */
@RunWith(RobolectricTestRunner.class)
public class FormattersTest {
    private Context context;

    @Before
    public void settings() {
        context = RuntimeEnvironment.getApplication();
        // commit, not apply, so the clear is done before Settings.init reads.
        Settings.getPreferences(context).edit().clear().commit();
        Settings.init(context);
    }

    /** Asserts the shown text and, when given, the paste text. */
    private static void shows(DisplayFormat f, ValueMode mode, String value, String shown, String... paste) {
        assertEquals(shown, f.format(new CalcValue(mode, value)));
        if (paste.length > 0)
            assertEquals(paste[0], f.formatForPaste(new CalcValue(mode, value)));
    }

    @Test
    public void numbersAreGroupedAndRounded() {
        Settings.getPreferences(context).edit().putString("pref_group_separator", "3")
                .putInt("pref_display_digits", 6).commit();
        Settings.init(context);
        NumberFormatter number = new NumberFormatter(context);
        // With separator 3 and six digits, 123456 is grouped but pasted plain. -123456.7 rounds to
        // six significant digits, and 1234567, with seven integer digits, goes to exponent form.
        shows(number, ValueMode.GENERAL, "123456", "123,456", "123456");
        shows(number, ValueMode.GENERAL, "-123456.7", "-123,457");
        shows(number, ValueMode.GENERAL, "1234.5", "1,234.5");
        shows(number, ValueMode.GENERAL, "2.345678", "2.34568");
        shows(number, ValueMode.GENERAL, "1234567", "1.23457E+6");
        // The byte 0 constructor shows all 14 digits despite the six-digit setting; the int 2
        // constructor rounds 2.345 to 2.35.
        shows(new NumberFormatter(context, (byte) 0), ValueMode.GENERAL, "12345678901234", "12,345,678,901,234");
        shows(new NumberFormatter(context, 2), ValueMode.GENERAL, "2.345", "2.35");
    }

    @Test
    public void fractions() {
        DisplayFormat mixed = new FractionFormatter(context, R.string.fmtTitleIntFraction, NumberFormatter.generalTypes, true);
        DisplayFormat plain = new FractionFormatter(context, R.string.fmtTitleFraction, NumberFormatter.generalTypes, false);
        // A value written with a decimal point is shown as a fraction even when whole, so 1.0
        // becomes 1+0/1 or 1/1, while "3" stays 3; a negative mixed number is bracketed.
        shows(mixed, ValueMode.GENERAL, "1.0", "1+0/1");
        shows(plain, ValueMode.GENERAL, "1.0", "1/1");
        shows(mixed, ValueMode.GENERAL, "0.75", "3/4", "3/4");
        shows(mixed, ValueMode.GENERAL, "1.5", "1+1/2", "1+1/2");
        shows(mixed, ValueMode.GENERAL, "-1.5", "-(1+1/2)");
        shows(mixed, ValueMode.GENERAL, "3", "3");
        shows(plain, ValueMode.GENERAL, "1.5", "3/2");
        shows(plain, ValueMode.GENERAL, "-0.75", "-3/4");
        shows(plain, ValueMode.GENERAL, "2.142857142857", "15/7");
        shows(plain, ValueMode.GENERAL, "3.000000", "3/1");
        shows(mixed, ValueMode.GENERAL, "2.000000", "2+0/1");
    }

    @Test
    public void angles() {
        DisplayFormat dms = new DegreeFormatter(context);
        shows(dms, ValueMode.DEGREE, "12.5", "12°30′", "12°30′");
        // 0.50416666666 × 60 = 30.25 minutes, and 0.25 × 60 = 15 seconds, giving -12°30′15″;
        // radians π convert to 180°.
        shows(dms, ValueMode.DEGREE, "-12.50416666666", "-12°30′15″");
        shows(dms, ValueMode.RADIANS, "3.14159265358979", "180°");
        shows(dms, ValueMode.DATE, "1", "DegreeFormater: wrong data type");
        // Near-whole values round up to a whole 30°.
        shows(dms, ValueMode.DEGREE, "29.99999999", "30°");
        shows(new DotDegreeFormatter(context, true), ValueMode.DEGREE, "29.99999999", "30°");
        // With true the decimals follow the minutes, as in 30.25′; with false they follow the
        // minute mark, as in 30′.25.
        shows(new DotDegreeFormatter(context, true), ValueMode.DEGREE, "-12.50416666666", "-12°30.25′", "-12°30.25′");
        shows(new DotDegreeFormatter(context, false), ValueMode.DEGREE, "12.50416666666", "12°30′.25");
        shows(new DotDegreeFormatter(context, false), ValueMode.DEGREE, "30", "30°");
        DisplayFormat radians = new RadianFormatter(context);
        shows(radians, ValueMode.DEGREE, "30", "0.5235987756", "0.5235987756");
        shows(radians, ValueMode.RADIANS, "1.5", "1.5");
    }

    @Test
    public void bases() {
        EasyCalcProActivity activity = Robolectric.buildActivity(EasyCalcProActivity.class).get();
        shows(new BaseFormatter(activity, 16), ValueMode.GENERAL, "255", "ff", "255");
        shows(new BaseFormatter(activity, 8), ValueMode.GENERAL, "255", "377");
        shows(new BaseFormatter(activity, 2), ValueMode.GENERAL, "-5", "-101", "-5");
        // -10.9 is truncated to -10, shown as -a in base 16 and pasted in decimal.
        shows(new BaseFormatter(activity, 16), ValueMode.GENERAL, "-10.9", "-a", "-10");
    }

    @Test
    public void elapsedTime() {
        String days = " " + context.getString(R.string.fmtDays) + " ";
        String weeks = " " + context.getString(R.string.fmtWeeks) + " ";
        DisplayFormat time = new ElapsedTimeFormatter(context, R.string.fmtTitleTime, 0);
        DisplayFormat withDays = new ElapsedTimeFormatter(context, R.string.fmtTitleDaysTime, 1);
        DisplayFormat withWeeks = new ElapsedTimeFormatter(context, R.string.fmtTitleWeeksDaysTime, 2);
        String dayHourMinuteSecond = "1.0423726851851852";
        // 1.0423726851851852 days is one day plus 3661 seconds, so it shows 25:01:01 with no day
        // level and 1 day 1:01:01 with one; pastes give each level as a time argument.
        shows(time, ValueMode.TIME, dayHourMinuteSecond, "25:01:01", "time(25;1;1)");
        shows(withDays, ValueMode.TIME, dayHourMinuteSecond, "1" + days + "1:01:01", "time(1;1;1;1)");
        shows(withDays, ValueMode.TIME, "-1.5", "-1" + days + "12:00:00", "-time(1;12;0;0)");
        shows(withWeeks, ValueMode.TIME, "9.5", "1" + weeks + "2" + days + "12:00:00", "time(1;2;12;0;0)");
        // 9.5 days is 228 hours, beyond two hour digits, so the overflow mark shows.
        shows(time, ValueMode.TIME, "9.5", "> 99:59:59");
    }

    @Test
    public void percentDateAndPosixTime() {
        shows(new PercentFormatter(context), ValueMode.PERCENT, "12.5", "12.5%", "12.5%");
        // A general value is multiplied by 100 and rounded to two decimals.
        shows(new PercentFormatter(context, NumberFormatter.generalTypes), ValueMode.GENERAL, "0.12345", "12.35%");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        DisplayFormat date = new DateFormatter(context, R.string.fmtTitleShortDate, utc);
        // Dates count days from 1970-01-01 UTC, so 18628 is 2021-01-01 and .5 adds 12:00. The
        // fraction .1234567 of a day is about 10667 seconds, 2:57:46, which shows as 02:57 and
        // pastes rounded to five decimals.
        shows(date, ValueMode.DATE, "18628.5", "2021-01-01 12:00", "date(18628.5)");
        shows(date, ValueMode.DATE, "18628.1234567", "2021-01-01 02:57", "date(18628.12346)");
        DisplayFormat posix = new PosixTimeFormatter(context);
        // 18628.5 × 86400 = 1609502400 seconds; a TIME of 1.5 days gives 129600.
        shows(posix, ValueMode.DATE, "18628.5", "1609502400", "1609502400");
        shows(posix, ValueMode.TIME, "1.5", "129600");
    }
}
