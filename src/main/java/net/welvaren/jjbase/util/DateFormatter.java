/*
 * Adapts one DateFormat to several input types. Every overload converts its argument to a Date and
 * ends in format(Date), which turns a null date or any formatting exception into an empty string.
 */
package net.welvaren.jjbase.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import net.welvaren.jjbase.manager.RLog;
import net.welvaren.jjbase.model.Interval;

public class DateFormatter {
    private DateFormat dateFormat = null;
    
    public DateFormatter(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }
    
    /**
     * Formatáló fv.
     * 
     * @param date
     * @return
     */
    public String format(Date date) {
        try {
            // A null date yields "" without reaching the DateFormat; exceptions are logged briefly
            // and also give "".
            return date == null ? "" : dateFormat.format(date);
        } catch (Exception e) {
            RLog.exceptionShort(e);
            return "";
        }
    }
    
    public String format(Calendar calendar) {
        return format(calendar.getTime());
    }
    
    public String format(long millisSinceEpoch) {
        return format(new Date(millisSinceEpoch));
    }
    
    public String format(Interval interval) {
        // Each end goes through its matching format overload, and the two texts are joined with "
        // - ".
        return format(interval.getBegin()) + " - " + format(interval.getEnd());
    }
    
}
