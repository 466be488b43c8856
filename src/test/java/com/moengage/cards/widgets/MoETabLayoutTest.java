package com.moengage.cards.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cards' category tabs share the screen width equally. */
@RunWith(RobolectricTestRunner.class)
public class MoETabLayoutTest {

    @Test
    public void tabsGetEqualShareOfScreenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        MoETabLayout tabs = new MoETabLayout(activity);
        tabs.addTab(tabs.newTab().setText("All"));
        tabs.addTab(tabs.newTab().setText("Offers"));
        tabs.addTab(tabs.newTab().setText("News"));
        tabs.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int expected = activity.getResources().getDisplayMetrics().widthPixels / 3;
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            assertEquals(expected, strip.getChildAt(i).getMinimumWidth());
        }
    }
}
