/*
 * Wraps a native YARA library behind an atomic flag: init and finalizeYara run native setup and
 * teardown once per transition. setRules and scanFile only reach native code while the flag is
 * set. Native scans return JSON text that YaraResult.fromJSON decodes into a status and a list of
 * matched rule names. scanUri does not check the flag.
 */
package com.velrino.urlrsdk.engines;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Keep;

import com.velrino.urlrsdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class YaraEngine {
    @Keep
    public static class YaraResult {
        public final YaraResultE result;
        public final List<String> rules;

        public YaraResult(YaraResultE result, List<String> rules) {
            this.result = result;
            this.rules = rules;
        }

        /**
         * Produces {"status":"<enum name>","rules":[...]}, the same shape fromJSON reads; returns
         * null if JSONObject rejects a value.
         */
        public String toJSONString() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", result.name());
                obj.put("rules", new JSONArray(rules));
                return obj.toString();
            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Returns null on malformed JSON or a missing key; a status outside YaraResultE makes
         * valueOf throw IllegalArgumentException, which is not caught here.
         */
        public static YaraResult fromJSON(String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);

                List<String> rules = new ArrayList<String>();

                JSONArray arr = json.getJSONArray("rules");

                for (int i = 0, len = arr.length(); i < len; i++) {
                    rules.add(arr.getString(i));
                }

                return new YaraResult(YaraResultE.valueOf(json.getString("status")), rules);
            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    private static native void initYaraLib();

    private static native void finYaraLib();

    private static native boolean setRulesNative(String rules);

    private static native String scanFileNative(String filePath);

    private static native String scanOpenFile(int fd);

    @Keep
    public enum YaraResultE {
        RULE_MATCH,
        NO_MATCH,
        ERROR
    }

    private static final AtomicBoolean initialized = new AtomicBoolean(false);


    public static void init() {
        // compareAndSet lets only one caller run initYaraLib; repeated or concurrent calls after
        // the first do nothing.
        if (initialized.compareAndSet(false, true))
            initYaraLib();
    }

    public static void finalizeYara() {
        // Native teardown runs only when the flag was set, so calling this twice or before init is
        // a no-op.
        if (initialized.compareAndSet(true, false))
            finYaraLib();
    }

    public static boolean setRules(final String yara) {
        if (initialized.get()) {
            // Hands the native side the text that FileUtils.readText returns for the argument;
            // returns false while uninitialized.
            return setRulesNative(FileUtils.readText(yara));
        }
        return false;
    }

    /**
     * Returns null both when uninitialized and when the native JSON cannot be parsed.
     */
    public static YaraResult scanFile(String file) {
        if (initialized.get()) {
            String ret = scanFileNative(file);
            return YaraResult.fromJSON(ret);
        }
        return null;
    }

    public static YaraResult scanUri(Context context, Uri uri) {

        // try-with-resources closes the descriptor once the scan returns; a null descriptor or any
        // other failure is caught and yields null.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r")) {

            String res = scanOpenFile(fd.getFd());

            return YaraResult.fromJSON(res);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }
}
