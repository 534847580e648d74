package com.fr.chart.plot;

import com.fr.base.FRContext;
import com.fr.data.ChartData;

import java.text.ParseException;
import java.util.Date;

public class PlotUtils
{
    /**
     * Returns if the given chart data are Non-Date data. Always true.
     */
    public static boolean isNonDateType(ChartData nameData)
    {
        // Returns true for any input, null included.
        return true;
    }

    /**
     * Converts a date, or a text parsed with the default date format, to milliseconds.
     *
     * @return the milliseconds, or null if the object is null or can't be parsed
     */
    public static Number dateToNumber(Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        if (obj instanceof Date)
        {
            return new Long(((Date)obj).getTime());
        }
        // Anything but a Date is parsed from its string form with the default date format; text
        // that doesn't parse gives null.
        try
        {
            return new Long(FRContext.getDefaultValues().getDateFormat().parse("" + obj).getTime());
        }
        catch (ParseException e)
        {
            return null;
        }
    }
}
