/*
 * Null check that logs, then throws a NullPointerException carrying the field name and a shortened
 * stack trace.
 */
package alerts;

import app.logging.FileLogger;

public class Preconditions {

	public static <T> T checkNotNull(T reference, String fieldName) {
		if (reference == null) {
			NullPointerException e = new NullPointerException(fieldName);
			// Drops the two innermost frames, the first being checkNotNull itself; a 5-frame trace
			// keeps its last 3, and traces of 2 or fewer frames stay unchanged.
			trimStackTrace(e);
			FileLogger.error(fieldName, e);
			throw e;
		}

		return reference;
	}

	private static void trimStackTrace(Exception exception) {

		StackTraceElement[] stackArray = exception.getStackTrace();
		int stackSize = stackArray.length;

		// trim stack trace
		if (stackSize>2) {
			stackSize -= 2;
			StackTraceElement[] newStackArray = new StackTraceElement[stackSize];
			System.arraycopy(stackArray, 2, newStackArray, 0, stackSize);
			exception.setStackTrace(newStackArray);
		}
	}
}
