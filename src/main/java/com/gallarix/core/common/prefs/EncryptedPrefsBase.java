package com.gallarix.core.common.prefs;

import android.content.SharedPreferences;

import com.gallarix.core.common.utils.AES256Cipher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Preferences whose values are stored AES-encrypted (through AES256Cipher) under their plain key
 * names; decrypted values are kept in a memory cache that CacheCleaner empties.
 */
public abstract class EncryptedPrefsBase {

    /** A stored preference name and the value to use when it is absent. */
    public interface PrefKey<T> {
        String getKey();

        T getDefault();
    }

    static final Map<String, String> decryptedCache = new ConcurrentHashMap<>();

    protected final SharedPreferences preferences;
    protected final AES256Cipher cipher;

    protected EncryptedPrefsBase(SharedPreferences preferences, AES256Cipher cipher) {
        this.preferences = preferences;
        this.cipher = cipher;
    }

    private String cacheKey(String key) {
        return System.identityHashCode(preferences) + "\u0000" + key;
    }

    private String readRaw(String key) {
        String cached = decryptedCache.get(cacheKey(key));
        if (cached != null) {
            return cached;
        }
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        String value = cipher.decryptOrNull(stored);
        if (value != null) {
            decryptedCache.put(cacheKey(key), value);
        }
        return value;
    }

    private void writeRaw(String key, String value) {
        if (value == null) {
            removeEncrypted(key);
            return;
        }
        preferences.edit().putString(key, cipher.encryptOrNull(value)).apply();
        decryptedCache.put(cacheKey(key), value);
    }

    protected String readString(String key, String defaultValue) {
        String value = readRaw(key);
        return value != null ? value : defaultValue;
    }

    protected void writeString(String key, String value) {
        writeRaw(key, value);
    }

    protected boolean readBoolean(String key, boolean defaultValue) {
        String value = readRaw(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    protected void writeBoolean(String key, boolean value) {
        writeRaw(key, String.valueOf(value));
    }

    protected int readInt(String key, int defaultValue) {
        String value = readRaw(key);
        try {
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected void writeInt(String key, int value) {
        writeRaw(key, String.valueOf(value));
    }

    protected long readLong(String key, long defaultValue) {
        String value = readRaw(key);
        try {
            return value != null ? Long.parseLong(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected void writeLong(String key, long value) {
        writeRaw(key, String.valueOf(value));
    }

    protected Map<String, Long> readLongMap(String key, Map<String, Long> defaultValue) {
        String json = readRaw(key);
        if (json == null) {
            return defaultValue;
        }
        Map<String, Long> map = new Gson().fromJson(json, new TypeToken<Map<String, Long>>() {
        }.getType());
        return map != null ? map : defaultValue;
    }

    protected void writeLongMap(String key, Map<String, Long> value) {
        writeRaw(key, value == null ? null : new Gson().toJson(value));
    }

    /** Plain (unencrypted) string read, paired with putString. */
    protected String getStringOrDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** Plain (unencrypted) string write, paired with getStringOrDefault. */
    protected void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    public void removeEncrypted(String key) {
        preferences.edit().remove(key).apply();
        decryptedCache.remove(cacheKey(key));
    }

    public boolean getBoolean(PrefKey<Boolean> key) {
        return readBoolean(key.getKey(), key.getDefault());
    }

    public void setBoolean(PrefKey<Boolean> key, boolean value) {
        writeBoolean(key.getKey(), value);
    }

    public int getInt(PrefKey<Integer> key) {
        return readInt(key.getKey(), key.getDefault());
    }

    public void setInt(PrefKey<Integer> key, int value) {
        writeInt(key.getKey(), value);
    }

    public long getLong(PrefKey<Long> key) {
        return readLong(key.getKey(), key.getDefault());
    }

    public void setLong(PrefKey<Long> key, long value) {
        writeLong(key.getKey(), value);
    }

    public String getString(PrefKey<String> key) {
        return readString(key.getKey(), key.getDefault());
    }

    public void setString(PrefKey<String> key, String value) {
        writeString(key.getKey(), value);
    }

    public boolean hasValue(PrefKey<?> key) {
        return containsKey(key.getKey());
    }

    /** Deletes everything under dir except the direct children named in keep. */
    protected void deleteDirectoryExcept(File dir, List<String> keep) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!keep.contains(child.getName())) {
                deleteRecursively(child);
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
