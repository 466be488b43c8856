/*
 * Joins ResultCallable and ResultFunction under one type R, adding no methods.
 */
package results;

import functions.ResultFunction;

public interface ResultSource<R> extends ResultCallable<R>, ResultFunction<R> {
}
