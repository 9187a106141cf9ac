/*
 * Stand-in for the JqGame sign-in and billing SDK (not rebuilt). It prints each call and keeps it
 * in received. init always succeeds; login signs in the account that the user entered through
 * enterAccount, and fails when none was entered; pay always answers unpaid; switchAccount and a
 * tap on the float ball's switch (tapFloatBallSwitch) sign the account out and call the
 * registered listeners; exit calls onExit.
 */
package com.kingcheergame.jqgamesdk.common;

import android.app.Activity;
import android.content.Intent;

import com.kingcheergame.jqgamesdk.bean.cp.LoginInfo;
import com.kingcheergame.jqgamesdk.bean.cp.PaymentInfo;
import com.kingcheergame.jqgamesdk.bean.cp.RoleInfo;
import com.kingcheergame.jqgamesdk.result.IResult;
import com.kingcheergame.jqgamesdk.result.OnExitListener;
import com.kingcheergame.jqgamesdk.result.SwitchAccountForFloatBallListener;
import com.kingcheergame.jqgamesdk.result.SwitchAccountListener;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JqGame {
    /** Each call as "name argument", oldest first. */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static String account;
    private static SwitchAccountListener switchAccountListener;
    private static SwitchAccountForFloatBallListener floatBallListener;

    private static void receive(String call) {
        System.out.println("JqGame." + call);
        received.add(call);
    }

    /** The user types an account into the SDK's sign-in screen. */
    public static void enterAccount(String name) {
        account = name;
        receive("enterAccount " + name);
    }

    /** The user taps switch account on the SDK's float ball. */
    public static void tapFloatBallSwitch() {
        receive("tapFloatBallSwitch");
        account = null;
        if (floatBallListener != null) {
            floatBallListener.onSwitchAccount();
        }
    }

    public static void init(Activity activity, IResult<String> result) {
        receive("init");
        result.onSuccess("init success");
    }

    public static void login(Activity activity, IResult<LoginInfo> result) {
        receive("login " + account);
        if (account == null || account.isEmpty()) {
            result.onFail("login failed: no account entered");
            return;
        }
        String uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8);
        result.onSuccess(new LoginInfo(uid, UUID.randomUUID().toString()));
    }

    public static void pay(Activity activity, PaymentInfo info, IResult<String> result) {
        receive("pay " + info);
        result.onFail("unpaid: no payment was made for " + info);
    }

    public static void switchAccount() {
        receive("switchAccount");
        account = null;
        if (switchAccountListener != null) {
            switchAccountListener.onLogout();
        }
    }

    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public static void setSwitchAccountForFloatBallListener(SwitchAccountForFloatBallListener listener) {
        floatBallListener = listener;
    }

    public static void exit(Activity activity, OnExitListener listener) {
        receive("exit");
        listener.onExit();
    }

    public static void commitRoleInfo(RoleInfo info) {
        receive("commitRoleInfo " + info);
    }

    public static void onCreate(Activity activity) {
        receive("onCreate");
    }

    public static void onStart(Activity activity) {
        receive("onStart");
    }

    public static void onResume(Activity activity) {
        receive("onResume");
    }

    public static void onPause(Activity activity) {
        receive("onPause");
    }

    public static void onStop(Activity activity) {
        receive("onStop");
    }

    public static void onDestroy(Activity activity) {
        receive("onDestroy");
    }

    public static void onRestart(Activity activity) {
        receive("onRestart");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        receive("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        receive("onNewIntent " + intent);
    }
}
