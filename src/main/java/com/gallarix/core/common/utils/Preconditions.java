package com.gallarix.core.common.utils;

import app.logging2.SbmLogger;

/**
 * Precondition checks that log the failure before raising the matching exception.
 */
public class Preconditions {

    /**
     * Throws an {@link IllegalStateException} when the condition is false.
     *
     * @param condition the condition to check.
     * @param message   the message to write in the exception.
     */
    public static void checkCondition(boolean condition, String message) {

        // Logged before the throw so the failure is recorded even when a caller catches the
        // exception.
        if (!condition) {
            IllegalStateException illegalStateException = new IllegalStateException(message);
            removeIrrelevantStackElements(illegalStateException);
            SbmLogger.logErrorWithException(message, illegalStateException);

            throw illegalStateException;
        }
    }

    /**
     * Checks if object type matches the expectation.
     * @param obj object.
     * @param clazz class type.
     * @param message message to write in the exception.
     * @param <T> type.
     * @param <J> type.
     *
     * @return the object of the expected class type or throws exception.
     */
    @SuppressWarnings("WeakerAccess")
    public static <T, J> T checkInstanceOf(J obj, Class<T> clazz, String message) {
        if (clazz.isInstance(obj)) {
            // The unchecked cast is sound because isInstance has just confirmed the type.
            return (T) obj;
        }

        // For example, message "x" with a String against Integer gives "x => java.lang.String not
        // derives from java.lang.Integer".
        String fullMessage = String.format("%s => %s not derives from %s", message, obj.getClass().getCanonicalName(), clazz.getCanonicalName());
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(fullMessage);
        removeIrrelevantStackElements(illegalArgumentException);
        SbmLogger.logErrorWithException("checkType: " + fullMessage, illegalArgumentException);

        throw illegalArgumentException;
    }

    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            NullPointerException nullPointerException = new NullPointerException(message);
            removeIrrelevantStackElements(nullPointerException);
            SbmLogger.logErrorWithException(message, nullPointerException);

            throw nullPointerException;
        }
        return obj;
    }

    public static <T, J> T checkNotNullAndInstanceOf(J obj, Class<T> clazz, String message) {
        // Null is checked first so it fails as a logged NullPointerException with the caller's
        // message, instead of reaching obj.getClass() in checkInstanceOf.
        return checkInstanceOf(checkNotNull(obj, message), clazz, message);
    }

    private static void removeIrrelevantStackElements(Exception exception) {
        // drops the two topmost frames so the trace starts at the caller
        StackTraceElement[] stackTrace = exception.getStackTrace();
        // Traces of two frames or fewer are left unchanged.
        if (stackTrace.length > 2) {
            int newStackTraceSize = stackTrace.length - 2;
            StackTraceElement[] newStackTrace = new StackTraceElement[newStackTraceSize];
            System.arraycopy(stackTrace, 2, newStackTrace, 0, newStackTraceSize);
            exception.setStackTrace(newStackTrace);
        }
    }

    /**
     * Returned rather than thrown so callers write "throw unsupported(...)" and the compiler sees
     * that the path ends.
     */
    public static UnsupportedOperationException unsupported(String message) {
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException(message);
        removeIrrelevantStackElements(unsupportedOperationException);
        SbmLogger.logErrorWithException("unsupported: " + message, unsupportedOperationException);

        return unsupportedOperationException;
    }
}
