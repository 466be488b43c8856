package com.velrino.zonealarm.mobilesecurity.urlfiltering.blocked_categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceCategory;

import app.prefs.keys.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The blocked-categories screen: one box per category, each showing what is stored for it. */
@RunWith(RobolectricTestRunner.class)
public class BlockedCategoriesChooserFragmentTest {

    @Test
    public void eachCategoryShowsItsStoredChoice() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("block_Gambling_sites", true).commit();

        // Injected through ZaApplication's component, as the app does.
        BlockedCategoriesChooserFragment fragment = new BlockedCategoriesChooserFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        PreferenceCategory list = (PreferenceCategory) fragment.getPreferenceScreen().getPreference(0);
        assertEquals(BlockedCategoriesChooserFragment.Companion.getCategories().size(), list.getPreferenceCount());
        assertTrue(((CheckBoxPreference) list.findPreference("block_Gambling_sites")).isChecked());
        assertFalse(((CheckBoxPreference) list.findPreference("block_Education_sites")).isChecked());
        assertEquals(Integer.valueOf(9), BlockedCategoriesChooserFragment.findCategoryId("Gambling"));
    }
}
