/*
 * Formats the current moment in the default time zone as fourteen digits, year down to second, so
 * the strings sort in time order.
 */
package gardador.allphotoframe.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
    public static String GetCurrentDateTime() {
        String DateFormat = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormat);
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }
}
