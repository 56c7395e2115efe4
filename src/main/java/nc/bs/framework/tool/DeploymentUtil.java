/*
 * String helpers for deployment: turning a throwable into a short report, joining arrays with
 * commas, and splitting a delimited string into a lowercase set.
 */
package nc.bs.framework.tool;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.StringTokenizer;

public class DeploymentUtil {
  public static String throwableToString(Throwable thr) {
    Throwable old = thr;
    // Unwraps nested InvocationTargetExceptions; if a wrapper has no cause, thr ends as null and
    // falls back to the outermost throwable.
    while (thr instanceof InvocationTargetException) {
      thr = thr.getCause();
    }
    if (thr == null)
      thr = old;
    StringBuffer sb = new StringBuffer();
    if (thr.getMessage() != null) {
      sb.append(thr.getMessage());
    }
    StackTraceElement[] sts = thr.getStackTrace();
    // At most six stack frames are included.
    for (int i = 0; i < sts.length && i < 6; i++) {
      sb.append("\r\n").append(sts[i].toString());
    }
    sb.append("\r\nfor more details please check log files");
    return sb.toString();
  }

  public static String asStringWithNewLine(String[] strs) {
    StringBuffer sb = new StringBuffer();
    if (strs == null)
      return sb.toString();

    for (int i = 0; i < strs.length; i++) {
      sb.append(strs[i]).append(",");
      // A line break follows indexes 0, 6, 12 and so on, so a..h gives "a," then "b,c,d,e,f,g,"
      // then "h,".
      if (i % 6 == 0)
        sb.append("\r\n");
    }
    return sb.toString();
  }

  public static void stringToSet(Set<String> set, String str) {
    if (str == null)
      return;
    // Splits on commas, semicolons, colons and whitespace controls; empty tokens never appear, so
    // "a,,B" adds a and b.
    StringTokenizer st = new StringTokenizer(str, ",;:\t\n\r\f");
    while (st.hasMoreElements()) {
      set.add(st.nextToken().toLowerCase());
    }
  }
  public static String asString(String[] strs) {
    StringBuffer sb = new StringBuffer();
    if (strs == null)
      return sb.toString();

    // Every element, the last included, is followed by a comma.
    for (int i = 0; i < strs.length; i++) {
      sb.append(strs[i]).append(",");
    }
    return sb.toString();
  }
}
