/*
 * Hosts the Unity player and connects it to the JqGame account and payment SDK and to the Y2Data
 * analytics SDK. onCreate sets up the screen, starts JqGame and sends a type "6" report. The
 * public Do* and GetSdk* methods are the entry points, and results go back through
 * UnityPlayer.UnitySendMessage to the object AndroidSDKListener. The uid from a successful login
 * is kept in userUid and reused by DoPay and DoSendChannelData. Each lifecycle callback calls the
 * superclass and then passes the same event to JqGame.
 */
package com.ixlatia.fzrft;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.kingcheergame.jqgamesdk.bean.cp.LoginInfo;
import com.kingcheergame.jqgamesdk.bean.cp.PaymentInfo;
import com.kingcheergame.jqgamesdk.bean.cp.RoleInfo;
import com.kingcheergame.jqgamesdk.common.JqGame;
import com.kingcheergame.jqgamesdk.result.IResult;
import com.kingcheergame.jqgamesdk.result.OnExitListener;
import com.kingcheergame.jqgamesdk.result.SwitchAccountForFloatBallListener;
import com.kingcheergame.jqgamesdk.result.SwitchAccountListener;
import com.test.test.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.ixlatia.y2datasdk.platform.Y2Data;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Null until a JqGame login succeeds; DoPay and DoSendChannelData copy it as it is, so before
     * login they pass a null uid.
     */
    private String userUid;
    private static final String TAG = "Jq_android";
    boolean isinited = false;

    /**
     * On API 16 and up, content is laid out under the status bar with a stable layout. On API 28
     * and up, the window also extends into short-edge display cutouts. Older devices keep the
     * default window layout.
     */
    private void SetScreen(){
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Log.i("VERSION_CODES", "Build.VERSION_CODES.JELLY_BEAN");
            View decorView = window.getDecorView();
            //内容布局延伸到状态栏下方
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.i("VERSION_CODES", "Build.VERSION_CODES.P");
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen flags are set before the SDK starts, right after the superclass has built the
        // activity.
        SetScreen();

        DoInit();
        // Sent without waiting for the init callback. DoReportData maps type "6" to Y2Data event
        // 32 with param tag="10".
        DoReportData("6", null);
    }
    /**
     * 初始化SDK
     * 相关逻辑不可异步执行，必须在主线程中执行
     */
    public void DoInit(){
        Log.i(TAG, "DoInit:");

        /**** 初始化SDK ****/
        if (!isMainThread()) {
            // The thread check only logs; init goes ahead either way.
            Log.i(TAG, "ERROR INIT  must be called in the main thread！");
        }
        // On success a type "1" report is sent, which DoReportData maps to Y2Data event 1
        // ("start"). On failure a toast shows the message and init alone is requested again with
        // the same callback, with no limit on attempts.
        JqGame.init(MainActivity.this, new IResult<String>() {
            @Override
            public void onSuccess(String response) {
                //激活
                DoReportData("1", null);
            }

            @Override
            public void onFail(String message) {
                //初始化失败
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                //重新初始化SDK
                JqGame.init(MainActivity.this, this);
            }
        });
        // Called right after init is requested, without waiting for its result.
        JqGame.onCreate(MainActivity.this);

        /**** SDK切换账号回调方法设置（SDK SWITCHACCOUNT CALL BACK METHOD SETTINGS） ****/
        JqGame.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
                Log.i(TAG, "setSwitchAccountListener");
                //切换账号，注销并回到登陆界面
                //TO ACCOUNT ,LOG OUT AND RETURN TO THE LOGIN INTERFACE
                UnityPlayer.UnitySendMessage("AndroidSDKListener","ChangeAccountBack","");
            }
        });
        // This float-ball switch and the logout listener above send the same ChangeAccountBack
        // message with an empty payload, so the receiver can't tell the two paths apart from the
        // message.
        JqGame.setSwitchAccountForFloatBallListener(new SwitchAccountForFloatBallListener(){
            @Override
            public void onSwitchAccount() {
                //切换账号，注销并回到登陆界面
                //TO ACCOUNT ,LOG OUT AND RETURN TO THE LOGIN INTERFACE
                UnityPlayer.UnitySendMessage("AndroidSDKListener","ChangeAccountBack","");
                Log.i(TAG, "setSwitchAccountForFloatBallListener");
            }
        });
    }

    /**
     * 用户登录
     */
    public void DoLogin(){
        Log.i(TAG, "DoLogin");

        // Posting to the UI thread lets DoLogin be called from any thread. The isMainThread check
        // inside therefore passes and is only a log guard.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**** 这个方法请在main UI中调用 ****/
                if (!isMainThread()) {
                    Log.i(TAG, "ERROR login  must be called in the main thread！");
                }
                JqGame.login(MainActivity.this, new IResult<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        //登陆成功回调
                        //LOGIN SUCCESS CALLBACK
                        userUid = info.getUid();
                        Log.d("VNG", "login_SUC");
                        // The uid is also handed to Y2Data, whose event payloads carry getUid()
                        // under the key "ur".
                        Y2Data.setUid(userUid);
                        // Stays empty if building the JSON throws, in which case Unity receives an
                        // empty LoginCallback string.
                        String jsons = "";
                        JSONObject jsonobj = new JSONObject();
                        try {
                            jsonobj.put("uid", info.getUid());
                            jsonobj.put("accessToken", info.getToken());
                            // appId comes from the manifest meta-data entry "AppId", turned into
                            // text by getMetaData.
                            jsonobj.put("appId", getMetaData(MainActivity.this, "AppId"));

                            jsons = jsonobj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("onLogin", "uid==" + info.getUid());
                        UnityPlayer.UnitySendMessage("AndroidSDKListener","LoginCallback",jsons);
                    }

                    @Override
                    public void onFail(String message) {
                        //登陆失败的回调
                        //返回失败的原因Message
                        //FAILURE CALLBACK LOGIN
                        //RETURN THE REASON FOR Message
                        Log.e(TAG, "LOGIN_FAIL==" + message);
                        // Success and failure both call LoginCallback. Success sends a JSON object
                        // with uid, accessToken and appId, and failure sends the raw message, so
                        // the receiver must tell them apart by content.
                        UnityPlayer.UnitySendMessage("AndroidSDKListener","LoginCallback",message);
                    }
                });
            }
        });
    }

    /**
     * 当前是否在主线程中
     */
    public final boolean isMainThread() {
        // Compares the calling thread's looper with the main looper; a thread with no looper gets
        // null and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Reads a manifest meta-data value and converts it to text by concatenation: an integer 12345
     * becomes "12345", and a missing key becomes "null". An unknown package name returns "" after
     * printing the stack trace.
     */
    private static String getMetaData(Context context, String key) {
        String appid = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appid = appid + appInfo.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appid;
    }

    /**
     * 用户付款
     */
    public void DoPay(String jsonData) throws JSONException {
        // Any missing field makes a getter below throw JSONException out of DoPay, so pay is not
        // called on partial data. price is read as a double and truncated to an int, e.g. 6.99
        // becomes "6".
        JSONObject param = new JSONObject(jsonData);
        //被包装起来的订单数据Model
        PaymentInfo paymentInfo = new PaymentInfo();
        //设置被CP调起支付页面的参数
        paymentInfo.setOrderAmount(String.valueOf((int)param.getDouble("price"))); //支付的金额
        paymentInfo.setSubject(param.getString("product_name")); //商品名字
        paymentInfo.setRoleName(param.getString("role_name")); //角色名字
        paymentInfo.setCpBillNo(param.getString("OrderNO")); //CP订单号
        paymentInfo.setUid(userUid); //用户UID
        paymentInfo.setServerId(param.getString("serverId")); //服务器ID
        paymentInfo.setExtraInfo(param.getString("extinfo"));     //CP的拓展信息
        paymentInfo.setRoleLevel(param.getString("roleLevel")); //角色等级
        paymentInfo.setServerName(param.getString("serverName")); //服务器名字
        paymentInfo.setRoleId(param.getString("roleId"));

        // 产品ID
        paymentInfo.setProductId(param.getString("productId"));

        //调起支付页面
        JqGame.pay(MainActivity.this,  paymentInfo, new IResult<String>() {
            // Both outcomes are only logged; nothing is sent back to Unity from here.
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "DoPay===SUC");
                //支付成功回调
            }

            @Override
            public void onFail(String s) {
                //支付失败回调
                Log.d(TAG, "DoPay===FAIL"+s);
            }
        });
    }

    /**
     * 用户注销
     */
    public void DoLogout(){
        // No message is sent from here; the ChangeAccountBack messages come only from the
        // listeners registered in DoInit.
        JqGame.switchAccount();
    }

    /**
     * 退出游戏
     */
    public void DoExitGame(){
        Log.i(TAG, "DoExitGame");
        // The exit callback only logs; this method does not finish the activity.
        JqGame.exit(this, new OnExitListener() {
            @Override
            public void onExit() {
                Log.i(TAG, "OnExitListener");
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("sasas", "onKeyDownonKeyDown");
        // Back shows the JqGame exit flow and returns false without calling super, so the
        // Activity's own back handling is skipped. Every other key goes to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            Log.i("sasas", "DoExitGameDoExitGameDoExitGame");
            DoExitGame();
            return false;
        }
        else{
            Log.i("sasas", "111");
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Each getter passes a selector to Y2Data.getData: 16384 picks the channel id, 8192 the device
     * id and 2048 the udid. All three return "NULL" when Y2Data has no app id, and getData is
     * called twice, once for the log and once for the result.
     */
    public String GetSdkChannelId() {
        Log.i("y2data GetSdkChannelId", Y2Data.getData(16384));
        return Y2Data.getData(16384);
    }
    public String GetSdkDeviceId() {
        Log.i("y2data GetSdkDeviceId", Y2Data.getData(8192));
        return Y2Data.getData(8192);
    }
    public String GetSdkUDId() {
        Log.i("y2data GetSdkUDId", Y2Data.getData(2048));
        return Y2Data.getData(2048);
    }

    /**
     * 进入游戏、创建角色、角色升级
     */
    public void DoSendChannelData(String str) {
        Log.i(TAG, "DoSendChannelData"+str);
        try {
            // Every key below must be present, or the catch ends the method before anything is
            // committed.
            JSONObject before = new JSONObject(str);
            // Events "1", "2" and "3" all commit the same RoleInfo and differ only in the log
            // line; any other event commits nothing.
            String typeMSG = before.getString("event");
            RoleInfo info = new RoleInfo();
            info.setUid(userUid);
            // serverId and roleLevel are read with getInt and turned back into text, so 12.0 in
            // the JSON becomes "12".
            info.setGameServerId(""+before.getInt("serverId"));
            info.setRoleLev(""+before.getInt("roleLevel"));
            info.setRoleName(before.getString("roleName"));
            info.setRoleId(before.getString("roleId"));
            info.setGameServerName(before.getString("serverName")); //服务器名字
            info.setRoleCreateTime(before.getString("roleCreateTime"));

            // 1 ：角色进入游戏
            // 2 ：角色创建
            // 3 ：角色升级
            if (typeMSG.equals("1")){
                JqGame.commitRoleInfo(info);
                Log.i(TAG, "enterServer："+"======="+info.toString());
            }else if (typeMSG.equals("2")){
                JqGame.commitRoleInfo(info);
                Log.i(TAG, "createRole："+"======="+info.toString());
            }else if (typeMSG.equals("3")){
                JqGame.commitRoleInfo(info);
                Log.i(TAG, "levelRole："+"======="+info.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void DoCustom(String str) throws JSONException {
        JSONObject before = new JSONObject(str);
        // Only type 1 is handled: the type key is removed and the rest goes to DoSendChannelData,
        // e.g. {"type":1,"event":"2",...} becomes {"event":"2",...}. Other types are ignored, and
        // a missing type throws to the caller.
        int type = before.getInt("type");//1为渠道数据
        if(type == 1){
            before.remove("type");
            DoSendChannelData(before.toString());
        }
    }

    /**
     * 上传数据
     * @param type 统计类型
     * @param jsonData 统计参数（JSON）
     */
    public void DoReportData(String type, String jsonData){
        if(jsonData != null)
            Log.i("DoReportData", jsonData);
        // TreeMap keeps keys sorted, so the logged params appear in key order.
        Map<String, String> params = new TreeMap<>();
        // 0 means no event; only a nonzero tag reaches Y2Data.
        int tag = 0;
        if (type.equals("1")) {//激活
            tag = 1;
        } else if (type.equals("6")) {
            // Types "6" to "10" need no JSON. All of them map to event 32 and differ only in the
            // tag param, "10" to "50" in steps of 10, e.g. type "8" sends tag="30".
            tag = 32;
            params.put("tag", "10");
        } else if (type.equals("7")) {
            tag = 32;
            params.put("tag", "20");
        }else if (type.equals("8")) {
            tag = 32;
            params.put("tag", "30");
        } else if (type.equals("9")) {
            tag = 32;
            params.put("tag", "40");
        }else if (type.equals("10")) {
            tag = 32;
            params.put("tag", "50");
        } else {
            try {
                // Types "2" to "5" parse jsonData. A missing key or bad JSON ends the method in
                // the catch, so no event is sent with part of its params.
                JSONObject jsonObject = new JSONObject(jsonData);
                // Tags 1, 2, 4, 8, 16 and 32 select start, acclogin, rolelogin, recharge, logout
                // and individuation in Y2Data.reportData.
                if (type.equals("2")) {//区登录
                    tag = 2;
                    params.put("serverId", jsonObject.getString("serverId"));
                } else if (type.equals("3")) {//角色登录
                    tag = 4;
                    params.put("serverId", jsonObject.getString("serverId"));
                    params.put("roleId", jsonObject.getString("roleId"));
                    params.put("roleName", jsonObject.getString("roleName"));
                    params.put("roleLevel", jsonObject.getString("roleLevel"));
                } else if (type.equals("4")) {//充值
                    tag = 8;
                    params.put("serverId", jsonObject.getString("serverId"));
                    params.put("roleId", jsonObject.getString("roleId"));
                    params.put("roleName", jsonObject.getString("roleName"));
                    params.put("roleLevel", jsonObject.getString("roleLevel"));
                    params.put("money", jsonObject.getString("money"));
                    params.put("orderId", jsonObject.getString("orderId"));
                } else if (type.equals("5")) {//注销
                    tag = 16;
                    params.put("serverId", jsonObject.getString("serverId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        // An unrecognized type leaves tag at 0, so nothing is sent.
        if (tag != 0) {
            Log.i("DoReportData", params.toString());
            Y2Data.reportData(tag, params);
        }

    }

    @Override
    protected void onStart() {
        // Each lifecycle override calls super first and then passes this activity to the matching
        // JqGame method.
        super.onStart();
        JqGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JqGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JqGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JqGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JqGame.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JqGame.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JqGame.onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JqGame.onNewIntent(this, intent);
    }
}
