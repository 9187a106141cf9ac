/*
 * Identifiers that Y2Data's reports carry: the app id and user id it is given, the device's
 * ANDROID_ID, a udid made once and kept in the app's preferences, and the channel, ad channel and
 * open ids from the manifest's meta-data.
 */
package com.ixlatia.y2datasdk.platform.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ixlatia.y2datasdk.platform.app.AppContext;

import java.util.UUID;

public class Y2DataBase {
    private static String appId;
    private static String uid;

    protected static void setAppid(String appid) {
        appId = appid;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setUid(String userId) {
        uid = userId;
    }

    public static String getUid() {
        return uid;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Made on first use and kept, so it stays the same across starts.
     */
    public static synchronized String getUdId() {
        SharedPreferences preferences = AppContext.get().getSharedPreferences("y2data_base", Context.MODE_PRIVATE);
        String udid = preferences.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            preferences.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    public static String getChannelId() {
        return getMetaData("Y2DATA_CHANNEL");
    }

    public static String getAdChannelId() {
        return getMetaData("Y2DATA_AD_CHANNEL");
    }

    public static String getOpenId() {
        return getMetaData("Y2DATA_OPEN_ID");
    }

    private static String getMetaData(String key) {
        Context context = AppContext.get();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
