// Stand-in for the sing library's StringUtil.
package sing.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
