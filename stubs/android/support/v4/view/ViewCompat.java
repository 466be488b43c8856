// Stand-in for the support-v4 ViewCompat that the served slidinguppanel 3.4.0 library calls
// (support-v4 is not served here): the members it calls, handed on to android.view.View.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {}

    public static boolean canScrollHorizontally(View view, int direction) { return view.canScrollHorizontally(direction); }

    public static boolean canScrollVertically(View view, int direction) { return view.canScrollVertically(direction); }

    public static void setTranslationY(View view, float value) { view.setTranslationY(value); }

    public static void postInvalidateOnAnimation(View view) { view.postInvalidateOnAnimation(); }
}
