package com.gallarix.core.common.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.utils.AES256Cipher;
import com.gallarix.core.common.utils.TestCipher;
import com.gallarix.core.policy.PolicyKeyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPrefsBaseTest {

    /** The key normally comes from the native detection library, which does not load here. */
    private static AES256Cipher testCipher() {
        return TestCipher.fixedKey();
    }

    @Test
    public void storedValueIsEncryptedOnDiskAndReadBackAfterCacheIsCleared() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("encrypted_test", Context.MODE_PRIVATE);
        PreferencesStore store = new PreferencesStore(context, prefs, testCipher());
        PreferencesStore.BooleanKey key = PreferencesStore.BooleanKey.CLIPBOARD_PROTECTION_ENABLED;

        assertFalse(store.getBoolean(key));
        store.setBoolean(key, true);

        String raw = prefs.getString(key.getKey(), null);
        assertNotNull(raw);
        assertFalse(raw.contains("true"));
        assertTrue(store.hasValue(key));

        CacheCleaner.clear();
        assertTrue(new PreferencesStore(context, prefs, testCipher()).getBoolean(key));
    }
}
