/*
 * Static analytics reporter. init stores the app id and replays events saved locally after earlier
 * failed sends. reportData turns an event tag into a named request with a parameter map, and
 * getData returns identifiers by selector. Each report starts from common fields and from device
 * details cached lazily in static fields. A failed send is stored through LocalStorage under a key
 * that begins with the request name, and sendLocalData later reads that prefix back as the request
 * type. All three public methods stop early when no app id is set.
 */
package com.ixlatia.y2datasdk.platform;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlatia.y2datasdk.platform.app.AppContext;
import com.ixlatia.y2datasdk.platform.base.Y2DataBase;
import com.ixlatia.y2datasdk.platform.model.Response;
import com.ixlatia.y2datasdk.platform.net.RequestManager;
import com.ixlatia.y2datasdk.platform.net.SdkConfig;
import com.ixlatia.y2datasdk.platform.util.DeviceInfo;
import com.ixlatia.y2datasdk.platform.util.LocalStorage;
import com.ixlatia.y2datasdk.platform.util.LogUtil;
import com.ixlatia.y2datasdk.platform.util.UtilsInitializer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据收集类
 */
public final class Y2Data extends Y2DataBase {
    /**
     * Formats the tm field to the second, in the device's default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * These caches are filled by addCommonParams on the first report and reused after that; an
     * empty value is looked up again on the next report.
     */
    private static String versionId = null;
    private static String cachedValue = null;
    private static String ipAddress = null;
    private static String resolution = null;
    private static String osVersion;
    private static String osName;

    public static final void init(Application app, String appid) {
        // AppContext is set first because sendLocalData and every report read it through
        // AppContext.get().
        AppContext.init(app);
        UtilsInitializer.init();
        if (SdkConfig.isDebug) {
            Toast.makeText(app, SdkConfig.debugMessage, Toast.LENGTH_SHORT).show();
        }
        setAppid(appid);
        if (TextUtils.isEmpty(getAppId())) {
            Log.e("Y2Data", "Error:appId is NULL!");
            return;
        }
        sendLocalData();
    }

    /**
     * 重新上报本地缓存的数据
     */
    private static void sendLocalData() {

        // Each stored entry is resent as raw JSON and is removed only when the send succeeds, so
        // failed entries wait for the next init.
        if (LocalStorage.hasData(AppContext.get())) {
            Map<String,String> map = LocalStorage.getAll(AppContext.get());
            LogUtil.info("local-ixlatia-data", "localData-size:" + map.size());
            if (map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogUtil.debug("local-ixlatia-data", entry.getValue());
                    // Keys look like "recharge,<nanoTime>", so strs[0] gives back the
                    // request name used when the entry was saved.
                    final String[] strs = entry.getKey().split(",");
                    final String key = entry.getKey();
                    final String type = strs[0];
                    RequestManager.getInstance().sendJson(type, entry.getValue(), new RequestManager.Callback() {
                        @Override
                        public void onSuccess(Response response) {
                            LogUtil.debug("local-y2data", "success:type=" + type);
                            // Removes by the full key, so only this entry is dropped even if
                            // others share the type.
                            LocalStorage.remove(AppContext.get(), key);
                        }

                        @Override
                        public void onFail(int status, int code, String msg) {

                            // On failure the entry is left in storage for a later init.
                            LogUtil.debug("local-y2data", "save_pre:type=" + type);
                        }
                    });
                }
            }
        } else {
            LogUtil.debug("-------", "local no data!");
        }
    }

    /**
     * Tags are exact values 1, 2, 4, 8, 16 and 32. Any other tag falls to default, which sends
     * only the common params under an empty request name.
     */
    public static void reportData(int type, Map<String, String> parmsMap) {
        if (TextUtils.isEmpty(getAppId())) {
            Log.e("Y2Data", "Error:appId is NULL!");
            return;
        }
        // Holds the request name, and onFail appends to it to build the storage key.
        final StringBuffer sb = new StringBuffer();
        final Map<String, String> map = new HashMap<>();
        addCommonParams(map);
        switch (type) {
            case 1:
                sb.append("start");
                // Each case reads only the parmsMap keys it needs; a missing key yields null.
                // Fields such as ia, si and ua are sent as the text "null" rather than left out.
                map.put("vi", versionId);
                map.put("di", getDeviceId());
                map.put("ui", getUdId());
                map.put("ia", "null");
                map.put("dt", android.os.Build.MODEL);
                map.put("ip", ipAddress);
                map.put("si", "null");
                // sv is the API level in string form, e.g. "28".
                map.put("sv", android.os.Build.VERSION.SDK);
                map.put("os", osName);
                map.put("osv", osVersion);
                map.put("re", resolution);
                map.put("nt", DeviceInfo.getNetworkType(AppContext.get()));
                map.put("op", DeviceInfo.getOperator(AppContext.get()));
                map.put("ua", "null");
                break;
            case 2:
                sb.append("acclogin");
                map.put("vi", versionId);
                map.put("sid", parmsMap.get("serverId"));
                map.put("ur", getUid());
                map.put("an", "null");
                map.put("di", getDeviceId());
                map.put("ui", getUdId());
                map.put("ia", "null");
                map.put("ip", ipAddress);
                map.put("sv", android.os.Build.VERSION.SDK);
                map.put("os", osName);
                map.put("si", "null");
                map.put("ua", "null");
                break;
            case 4:
                sb.append("rolelogin");
                map.put("vi", versionId);
                map.put("sid", parmsMap.get("serverId"));
                map.put("ur", getUid());
                map.put("an", "null");
                map.put("di", getDeviceId());
                map.put("ui", getUdId());
                map.put("ia", "null");
                map.put("ip", ipAddress);
                map.put("sv", android.os.Build.VERSION.SDK);
                map.put("os", osName);
                map.put("si", "null");
                map.put("ua", "null");
                map.put("ri", parmsMap.get("roleId"));
                map.put("rn", parmsMap.get("roleName"));
                map.put("rl", parmsMap.get("roleLevel"));
                break;
            case 8:
                sb.append("recharge");
                map.put("vi", versionId);
                map.put("sid", parmsMap.get("serverId"));
                map.put("ur", getUid());
                map.put("an", "null");
                map.put("di", getDeviceId());
                map.put("ui", getUdId());
                map.put("ia", "null");
                map.put("ip", ipAddress);
                map.put("sv", android.os.Build.VERSION.SDK);
                map.put("os", osName);
                map.put("si", "null");
                map.put("ua", "null");
                map.put("ri", parmsMap.get("roleId"));
                map.put("rn", parmsMap.get("roleName"));
                map.put("rl", parmsMap.get("roleLevel"));
                map.put("m", parmsMap.get("money"));
                map.put("rc", "null");
                // The map is a HashMap, so this order id replaces the open id that addCommonParams
                // put under "oi".
                map.put("oi", parmsMap.get("orderId"));
                break;
            case 16:
                sb.append("logout");
                map.put("vi", versionId);
                map.put("sid", parmsMap.get("serverId"));
                map.put("ur", getUid());
                map.put("an", "null");
                map.put("di", getDeviceId());
                map.put("ui", getUdId());
                map.put("ia", "null");
                map.put("ip", ipAddress);
                map.put("sv", android.os.Build.VERSION.SDK);
                map.put("os", osName);
                map.put("si", "null");
                map.put("ua", "null");
                map.put("rc", "null");
                break;
            case 32:
                // MainActivity supplies only "tag", so sid, ri and li stay null unless a caller
                // adds serverId, roleId or data; the tag value becomes st.
                sb.append("individuation");
                map.put("sid", parmsMap.get("serverId"));
                map.put("st", parmsMap.get("tag"));
                map.put("li", parmsMap.get("data"));
                map.put("si", "null");
                map.put("dt", android.os.Build.MODEL);
                map.put("ur", getUid());
                map.put("di", getDeviceId());
                map.put("ui", getUdId());
                map.put("ri", parmsMap.get("roleId"));
                map.put("vi", versionId);
                map.put("di", getDeviceId());
                map.put("ui", getUdId());
                map.put("ip", ipAddress);
                map.put("sv", android.os.Build.VERSION.SDK);
                map.put("os", osName);
                map.put("osv", osVersion);
                map.put("re", resolution);
                map.put("nt", DeviceInfo.getNetworkType(AppContext.get()));
                map.put("op", DeviceInfo.getOperator(AppContext.get()));
                break;
            default:
        }

        // The request name is the case label, e.g. tag 8 sends "recharge".
        RequestManager.getInstance().send(sb.toString(), map, new RequestManager.Callback() {
            @Override
            public void onSuccess(Response response) {
                LogUtil.debug("y2data", "success:type=" + sb);
            }

            @Override
            public void onFail(int status, int code, String msg) {
                // The storage key is the request name, a comma and nanoTime, so two failures in
                // the same moment keep separate entries; sendLocalData splits it on the comma.
                // The payload is the map as JSON from toJson.
                LogUtil.debug("y2data", "save_pre:type=" + sb);
                // 上报失败时保存到本地，下次初始化时重新上报
                LocalStorage.save(AppContext.get(), sb.append("," + System.nanoTime()).toString(), toJson(map));
            }
        });
    }

    private static String toJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                // JSONObject.put with a null value removes the key, so null params are left out of
                // the stored JSON.
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }


    private static void addCommonParams(Map<String, String> map) {

        // Time, app id, channel ids and open id are refreshed on every call. The device fields
        // below are fetched only while their cache is empty.
        map.put("tm", dateFormat.format(new Date()));
        map.put("ai", getAppId());
        map.put("gc", getChannelId());
        map.put("ac", getAdChannelId());
        map.put("oi", getOpenId());
        if (TextUtils.isEmpty(versionId)) {
            versionId = LocalStorage.getVersion(AppContext.get());
        }
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = DeviceInfo.getIpAddress();
        }
        if (TextUtils.isEmpty(resolution)) {
            resolution = "" + DeviceInfo.getResolution(AppContext.get());
        }
        if (TextUtils.isEmpty(osVersion)) {
            // os.version from the Java system properties is the kernel version string, not the
            // Android release.
            osVersion = System.getProperties().getProperty("os.version");
        }
        if (TextUtils.isEmpty(osName)) {
            osName = "Android";
        }
    }


    public static String getData(int type) {
        // Selectors are exact values: 2048 udid, 4096 uid, 8192 device id, 16384 channel id and
        // 32768 ad channel id. Any other value, or a missing app id, returns the text "NULL".
        if (TextUtils.isEmpty(getAppId())) {
            Log.e("Y2Data", "Error:appId is NULL!");
            return "NULL";
        }
        switch (type) {
            case 2048:
                return getUdId();
            case 4096:
                return getUid();
            case 8192:
                return getDeviceId();
            case 16384:
                return getChannelId();
            case 32768:
                return getAdChannelId();
        }
        return "NULL";
    }

}
