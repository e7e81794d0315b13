// Stand-in for the sing library's DateUtil: the current time and date re-formatting.
package sing.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    // Re-formats a date string from one pattern to another; an unparsable string is returned as it is.
    public static String StringToString(String date, String from, String to) {
        if (date == null) return null;
        try {
            Date d = new SimpleDateFormat(from, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(to, Locale.getDefault()).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
