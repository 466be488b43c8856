/*
 * An SdkListener receiving an error message together with its Throwable.
 */
package listeners;

public interface ErrorListener extends SdkListener {
    void onError(String message, Throwable throwable);
}
