/*
 * Prefixes a log message with the current thread id, the caller's simple class name and its
 * method, all read from a fixed depth of the current stack trace, for example "[12] Foo#bar: msg".
 */
package app.logging2;

import org.apache.commons.lang3.StringUtils;

public class CallerLogFormatter {

    private static String getCallerTag() {
        Thread current = Thread.currentThread();
        StackTraceElement[] trace = current.getStackTrace();
        // Index 6 relies on a fixed call depth; a shorter trace gives an empty tag, so the result
        // is ": msg".
        if(trace.length > 6) {
            StackTraceElement caller = trace[6];
            String callerName = caller.getClassName();
            // when the frame is the logger itself, take the next one as the real caller
            if(StringUtils.isNotEmpty(callerName) && callerName.endsWith(SbmLogger.class.getSimpleName())) {
                caller = trace[7];
                callerName = caller.getClassName();
            }
            // lastIndexOf returns -1 when there is no dot, so adding 1 keeps the whole name.
            callerName = callerName.substring(callerName.lastIndexOf(".") + 1);
            return "["+current.getId()+"] "+callerName+"#" + caller.getMethodName();
        }
        return "";
    }

    public static String withCallerTag(String s) {
        return getCallerTag() + ": " + s;
    }

}
