/*
 * Single-method callback that receives an integer count.
 */
package app.callback;

public interface CountListener {

    void onCount(int count);

}
