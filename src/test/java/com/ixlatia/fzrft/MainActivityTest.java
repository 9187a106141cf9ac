/*
 * Drives MainActivity under Robolectric the way Unity would, and checks three outputs: messages
 * sent to Unity in UnityPlayer.messages, calls recorded in JqGame.received, and reports that reach
 * a local ReportServer. Before each test's activity is built, setUp starts a fresh server on a
 * free port and points SdkConfig.serverUrl at it, so launch reports land there too. setUp also
 * resets the entered account, Y2Data's uid and the recorded lists, since that static state
 * outlives each test. Reports arrive from a worker thread, so report checks poll through waitFor.
 */
package com.ixlatia.fzrft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.ixlatia.y2datasdk.platform.Y2Data;
import com.ixlatia.y2datasdk.platform.net.SdkConfig;
import com.ixlatia.y2datasdk.platform.util.LocalStorage;
import com.ixlatia.y2datasdk.server.ReportServer;
import com.kingcheergame.jqgamesdk.common.JqGame;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * price is 6.99; the pay test expects it to reach JqGame as orderAmount=6.
     */
    private static final String PAY = "{\"price\":6.99,\"product_name\":\"Gems\",\"role_name\":\"Ann\",\"OrderNO\":\"o1\","
            + "\"serverId\":\"s1\",\"extinfo\":\"x\",\"roleLevel\":\"3\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"productId\":\"p1\"}";
    /**
     * A role JSON without its opening brace; each use prepends "{" and an event. serverId is the
     * number 12.0 and roleLevel the number 3, so the tests can check they turn into "12" and "3".
     */
    private static final String ROLE = "\"serverId\":12.0,\"roleLevel\":3,\"roleName\":\"Ann\",\"roleId\":\"r1\","
            + "\"serverName\":\"S1\",\"roleCreateTime\":\"100\"}";
    private ReportServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // No account is entered, so DoLogin fails until a test calls enterAccount.
        JqGame.enterAccount(null);
        Y2Data.setUid(null);
        UnityPlayer.messages.clear();
        JqGame.received.clear();
        // Port 0 takes a free port. serverUrl is set before the activity is built so its launch
        // reports go to this server.
        server = new ReportServer(0);
        SdkConfig.serverUrl = server.url();
        // A fixed ANDROID_ID lets "di" and GetSdkDeviceId be compared with "a1b2c3".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, then asserts once more so a timeout fails the
     * test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The latest report that reached the server under name, waiting for one. */
    private JSONObject report(String name) throws Exception {
        waitFor(() -> names().contains(name));
        // received is oldest first, so the last match wins and the latest report under that name
        // is returned.
        String body = null;
        for (String[] received : server.received) {
            if (received[0].equals(name)) {
                body = received[1];
            }
        }
        return new JSONObject(body);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String[] received : server.received) {
            names.add(received[0]);
        }
        return names;
    }

    /**
     * The last {object, method, message} triple sent to Unity; throws when none was sent.
     */
    private String[] lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void appStartInitsJqGameAndSendsStartAndTypeSixReports() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Launch is expected to initialise JqGame and then forward create, start and resume in
        // that order.
        assertEquals(Arrays.asList("init", "onCreate", "onStart", "onResume"), JqGame.received);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, flags);
        JSONObject start = report("start");
        // ai is the app id, vi the versionName, di the ANDROID_ID and gc the channel.
        assertEquals("YOUR_Y2DATA_APP_ID", start.getString("ai"));
        assertEquals("1.0", start.getString("vi"));
        assertEquals("a1b2c3", start.getString("di"));
        assertEquals("jq", start.getString("gc"));
        // Launch is also expected to send an individuation report with st "10".
        assertEquals("10", report("individuation").getString("st"));
    }

    @Test
    public void loginSendsLoginCallbackAndFailureSendsTheMessage() throws Exception {
        activity.DoLogin();
        // Without an entered account, the failure text goes to LoginCallback as the message.
        assertArrayEquals(new String[] {"AndroidSDKListener", "LoginCallback", "login failed: no account entered"}, lastMessage());

        JqGame.enterAccount("alice");
        activity.DoLogin();
        JSONObject login = new JSONObject(lastMessage()[2]);
        assertEquals("10086", login.getString("appId"));
        assertFalse(login.getString("accessToken").isEmpty());
        // Selector 4096 is expected to give the uid from the last login.
        assertEquals(login.getString("uid"), Y2Data.getData(4096));
    }

    @Test
    public void payHandsPaymentInfoToJqGameAndMissingFieldThrowsBeforePay() throws Exception {
        JqGame.enterAccount("alice");
        activity.DoLogin();
        String uid = new JSONObject(lastMessage()[2]).getString("uid");
        activity.DoPay(PAY);
        String pay = JqGame.received.get(JqGame.received.size() - 1);
        // 6.99 is expected as orderAmount=6, and the uid from login is expected to be carried into
        // the order.
        assertTrue(pay, pay.startsWith("pay PaymentInfo{orderAmount=6, subject=Gems, roleName=Ann, cpBillNo=o1, uid=" + uid));
        assertTrue(pay, pay.endsWith("roleId=r1, productId=p1}"));

        JqGame.received.clear();
        try {
            // With productId removed, DoPay must throw JSONException before anything reaches
            // JqGame.
            activity.DoPay(PAY.replace(",\"productId\":\"p1\"", ""));
            fail();
        } catch (JSONException expected) {
            assertTrue(JqGame.received.isEmpty());
        }
    }

    @Test
    public void logoutAndFloatBallSwitchSendChangeAccountBack() {
        activity.DoLogout();
        assertArrayEquals(new String[] {"AndroidSDKListener", "ChangeAccountBack", ""}, lastMessage());
        UnityPlayer.messages.clear();
        // Tapping the float ball switch is expected to send the same ChangeAccountBack as
        // DoLogout.
        JqGame.tapFloatBallSwitch();
        assertArrayEquals(new String[] {"AndroidSDKListener", "ChangeAccountBack", ""}, lastMessage());
    }

    @Test
    public void backRunsExitFlowAndReturnsFalse() {
        JqGame.received.clear();
        // Back is expected to ask JqGame to exit once, return false and leave the activity
        // running.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("exit"), JqGame.received);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void identifiersAnswerEachSelectorAndNullWithoutAppId() {
        assertEquals("jq", activity.GetSdkChannelId());
        assertEquals("a1b2c3", activity.GetSdkDeviceId());
        assertEquals("jq_ad", Y2Data.getData(32768));
        // Selector 32768 is expected to give the ad channel, and 1024 the text "NULL".
        assertEquals("NULL", Y2Data.getData(1024));
        String udid = activity.GetSdkUDId();
        // 36 characters is the length of a UUID's string form.
        assertEquals(36, udid.length());
        // The next start keeps the same udid.
        RuntimeEnvironment.getApplication().onCreate();
        // A second onCreate and a new activity must read the same udid back from preferences.
        assertEquals(udid, Robolectric.buildActivity(MainActivity.class).setup().get().GetSdkUDId());

        Y2Data.init(RuntimeEnvironment.getApplication(), "");
        // After init with an empty app id, the udid is expected to be "NULL".
        assertEquals("NULL", activity.GetSdkUDId());
    }

    @Test
    public void roleDataCommitsEventsOneToThreeAndTypeOneCustom() throws Exception {
        JqGame.received.clear();
        activity.DoSendChannelData("{\"event\":\"2\"," + ROLE);
        // 12.0 is expected as "12". uid is null because this test never logs in.
        assertEquals("commitRoleInfo RoleInfo{uid=null, gameServerId=12, roleLev=3, roleName=Ann, roleId=r1,"
                + " gameServerName=S1, roleCreateTime=100}", JqGame.received.get(0));
        activity.DoCustom("{\"type\":1,\"event\":\"3\"," + ROLE);
        // Event 3 through DoCustom with type 1 is expected to commit the role too, making two
        // calls.
        assertEquals(2, JqGame.received.size());

        activity.DoSendChannelData("{\"event\":\"4\"," + ROLE);
        activity.DoSendChannelData("{\"event\":\"1\"," + ROLE.replace("\"roleName\":\"Ann\",", ""));
        activity.DoCustom("{\"type\":2,\"event\":\"1\"," + ROLE);
        // Event 4, a role without roleName, and custom type 2 are each expected to add no call.
        assertEquals(2, JqGame.received.size());
    }

    @Test
    public void reportTypesMapToTheirRequests() throws Exception {
        // Left open so each use can append fields and the closing brace.
        String role = "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\"";
        activity.DoReportData("2", "{\"serverId\":\"s1\"}");
        activity.DoReportData("3", role + "}");
        activity.DoReportData("4", role + ",\"money\":\"6\",\"orderId\":\"o1\"}");
        activity.DoReportData("5", "{\"serverId\":\"s1\"}");
        // Type 99 is expected to send nothing; the five names checked below leave no room for it.
        activity.DoReportData("99", role + "}");
        activity.DoReportData("10", null);

        // Waits until the newest report carries st "50", which type 10 is expected to send, so all
        // earlier ones have arrived.
        waitFor(() -> !server.received.isEmpty() && server.received.get(server.received.size() - 1)[1].contains("\"st\":\"50\""));
        List<String> names = names();
        // The worker thread keeps call order, so the last five names must match types 2, 3, 4, 5
        // and 10 in turn.
        assertEquals(Arrays.asList("acclogin", "rolelogin", "recharge", "logout", "individuation"),
                names.subList(names.size() - 5, names.size()));
        assertEquals("s1", report("acclogin").getString("sid"));
        assertEquals("Ann", report("rolelogin").getString("rn"));
        JSONObject recharge = report("recharge");
        assertEquals("6", recharge.getString("m"));
        assertEquals("o1", recharge.getString("oi"));
        assertEquals("s1", report("logout").getString("sid"));
    }

    @Test
    public void failedReportIsStoredAndReplayedByNextInit() throws Exception {
        report("individuation");
        // With the server gone, the next post fails and the report should be stored.
        server.stop();
        activity.DoReportData("2", "{\"serverId\":\"s1\"}");
        waitFor(() -> LocalStorage.hasData(activity));
        String key = LocalStorage.getAll(activity).keySet().iterator().next();
        // Stored keys are expected as the request name, a comma and digits.
        assertTrue(key, key.matches("acclogin,\\d+"));
        // The server refuses an entry without an app id, so it stays stored.
        LocalStorage.save(activity, "start,1", "{}");

        server = new ReportServer(0);
        SdkConfig.serverUrl = server.url();
        // A second init is expected to replay the stored entries to the new server.
        Y2Data.init(RuntimeEnvironment.getApplication(), "YOUR_Y2DATA_APP_ID");
        assertEquals("s1", report("acclogin").getString("sid"));
        // A later report serves as a marker, so the store is read only after the replay has been
        // answered.
        activity.DoReportData("7", null);
        report("individuation");
        Map<String, String> left = LocalStorage.getAll(activity);
        // The acclogin entry must be gone once it is accepted; only the refused start,1 stays.
        assertEquals(Arrays.asList("start,1"), new ArrayList<>(left.keySet()));
    }

    @Test
    public void lifecycleIsForwardedToJqGame() {
        JqGame.received.clear();
        // Pause, stop, restart, start and resume, then a new intent whose action shows up in the
        // recorded text.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        activity.onActivityResult(7, 1, null);
        controller.pause().stop().destroy();
        // Expected order of every forwarded callback, including the two passes through pause and
        // stop.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent Intent { act=again }",
                "onActivityResult 7 1", "onPause", "onStop", "onDestroy"), JqGame.received);
    }
}
