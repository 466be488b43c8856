/*
 * Keeps booleans and string lists in one private SharedPreferences file of the SDK context,
 * passing every key name through DESede encryption plus Base64. String lists are also joined with
 * ";" and encrypted as one value, then decrypted and split on ";" when read. ECB with a fixed key
 * is deterministic, so encrypting the same name always gives the same key and lookups by name
 * match writes. Errors are swallowed: readers fall back to the default or null, and writers do
 * nothing.
 */
package com.velrino.urlrsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPrefs {

    // placeholder 24-byte DESede key
    private static final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Reverses encrypt: Base64-decodes, decrypts with the "BC" provider and reads UTF-8; on any
     * failure, such as text that is not Base64 ciphertext, the input comes back unchanged.
     */
    private static String decrypt (String src) {
        try {
            byte[] value = Base64.decode(src, Base64.DEFAULT);
            final Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding", "BC");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede/ECB/PKCS7Padding"));
            byte[] plain = cipher.doFinal(value);
            return new String(plain, "UTF-8");
        } catch (Throwable e) {
            return src;
        }
    }

    /**
     * On failure the input is returned as is, so a key would then be stored in plain form, and
     * readers and writers using the same fallback still agree on it.
     */
    private static String encrypt (String src) {
        try {
            final Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede/ECB/PKCS7Padding"));
            byte[] plain = src.getBytes("UTF-8");
            byte[] encrypted = cipher.doFinal(plain);
            return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
        } catch (Throwable e) {
            return src;
        }
    }    

    public static boolean getBooleanPref(String name, boolean def) {
        try {
            Context context = UrlReputationSdk.getContext();
            SharedPreferences prefs = context.getSharedPreferences("UFJFRlNfS0VZ", Activity.MODE_PRIVATE);
            // The default is returned both when the encrypted key is absent and when any exception
            // occurs, for example when there is no context.
            return prefs.getBoolean(encrypt(name), def);
        } catch (Throwable e){
            return def;
        }
    }

    public static ArrayList<String> getStringList(String name) {
        try {
            Context context = UrlReputationSdk.getContext();
            SharedPreferences prefs = context.getSharedPreferences("UFJFRlNfS0VZ", Activity.MODE_PRIVATE);
            String items = prefs.getString(encrypt(name), null);
            // A missing or empty value yields null rather than an empty list, so callers must
            // check for null.
            if (TextUtils.isEmpty(items))
                return null;
            // Items containing ";" come back as several items; for example, stored "a;;b" splits
            // to ["a","","b"], and the blank entry is removed below.
            ArrayList<String> list = new ArrayList<>(Arrays.asList(decrypt(items).split(";")));
            list.removeAll(Collections.singleton(null));
            list.removeAll(Collections.singleton(""));
            return list;
        } catch (Throwable e) {
            return null;
        }
    }

    public static void putBooleanPref(String name, boolean value) {
        try {
            Context context = UrlReputationSdk.getContext();
            SharedPreferences.Editor editor = context.getSharedPreferences("UFJFRlNfS0VZ", Activity.MODE_PRIVATE).edit();
            editor.putBoolean(encrypt(name), value);
            // commit writes synchronously before returning, unlike apply.
            editor.commit();
        } catch (Throwable e){
        }
    }

    public static void putStringList(String name, Collection<String> list) {
        try {
            Context context = UrlReputationSdk.getContext();
            SharedPreferences.Editor editor = context.getSharedPreferences("UFJFRlNfS0VZ", Activity.MODE_PRIVATE).edit();
            // An empty collection deletes the key, so a later getStringList returns null; a null
            // collection throws and is silently ignored.
            if (list.isEmpty()) {
                editor.remove(encrypt(name));
            } else {
                editor.putString(encrypt(name), encrypt(TextUtils.join(";", list)));
            }
            editor.commit();
        } catch (Throwable e){
        }
    }
}
