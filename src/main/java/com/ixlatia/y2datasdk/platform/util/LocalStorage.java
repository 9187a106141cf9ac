/*
 * The store of reports whose send failed, kept in the app's SharedPreferences as request key to
 * JSON payload, and the app's versionName from the manifest.
 */
package com.ixlatia.y2datasdk.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public final class LocalStorage {
    private static final String NAME = "y2data_local";

    /**
     * Package-private so UtilsInitializer can open the same file. Every method here opens the one
     * file by this name.
     */
    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasData(Context context) {
        // True when any entry exists, whatever its type.
        return !preferences(context).getAll().isEmpty();
    }

    public static Map<String, String> getAll(Context context) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences(context).getAll().entrySet()) {
            // Every value is turned into a string with String.valueOf, so the caller gets strings
            // even if a non-string was stored.
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    public static void save(Context context, String key, String value) {
        // commit writes to disk before returning and blocks the calling thread meanwhile. Saving
        // an existing key replaces its payload.
        preferences(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).commit();
    }

    public static String getVersion(Context context) {
        try {
            // versionName can be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
