/*
 * The start: launches the app under Robolectric (MyApplication and MainActivity from the manifest)
 * beside the report server stand-in, started where SdkConfig.serverUrl points, and reads one line
 * at a time from standard input: Unity's calls to the activity and the user's own acts.
 */
package com.ixlatia.fzrft;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.ixlatia.y2datasdk.platform.Y2Data;
import com.ixlatia.y2datasdk.platform.net.SdkConfig;
import com.ixlatia.y2datasdk.server.ReportServer;
import com.kingcheergame.jqgamesdk.common.JqGame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs as a JUnit test so that Robolectric builds the app. run reads commands until the line
 * "quit" or the end of input.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Printed once at start and again for any unknown command.
     */
    private static final String HELP = "Unity: DoLogin | DoPay <json> | DoLogout | DoExitGame | GetSdkChannelId"
            + " | GetSdkDeviceId | GetSdkUDId | DoSendChannelData <json> | DoCustom <json>"
            + " | DoReportData <type> [json] | getData <selector>\n"
            + "user: account <name> | floatball | back | pause | resume | restart | newintent <action>"
            + " | activityresult <request> <result> | server stop | server start | relaunch | quit";
    private ReportServer server;

    @Test
    public void run() throws Exception {
        // Sends Android log output, the SDK's included, to standard output.
        ShadowLog.stream = System.out;
        server = new ReportServer(URI.create(SdkConfig.serverUrl).getPort());
        // The device's own id, which a real device has from its first boot.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        // The activity is launched before any command is read, so its launch reports go out first.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            // Splits off the first word only: "DoReportData 4 {...}" gives the command
            // "DoReportData" and the argument "4 {...}".
            String[] words = line.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : null;
            try {
                controller = act(controller, words[0], arg);
            } catch (Exception e) {
                System.out.println(e);
            }
            // Runs everything queued on the main looper, so work the command posted there is done
            // before the next line.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives reports on the SDK's worker thread time to post and print before the next line
            // is read.
            Thread.sleep(300);
        }
        // Closes the activity first, waits for its last reports, then stops the server.
        controller.pause().stop().destroy();
        Thread.sleep(300);
        server.stop();
    }

    private ActivityController<MainActivity> act(ActivityController<MainActivity> controller, String command, String arg)
            throws Exception {
        // After a relaunch, the caller passes the new controller, so this is always the current
        // activity.
        MainActivity activity = controller.get();
        switch (command) {
            case "DoLogin": activity.DoLogin(); break;
            case "DoPay": activity.DoPay(arg); break;
            case "DoLogout": activity.DoLogout(); break;
            case "DoExitGame": activity.DoExitGame(); break;
            case "GetSdkChannelId": System.out.println("-> " + activity.GetSdkChannelId()); break;
            case "GetSdkDeviceId": System.out.println("-> " + activity.GetSdkDeviceId()); break;
            case "GetSdkUDId": System.out.println("-> " + activity.GetSdkUDId()); break;
            case "DoSendChannelData": activity.DoSendChannelData(arg); break;
            case "DoCustom": activity.DoCustom(arg); break;
            case "DoReportData":
                // The type, then optional JSON: "2 {\"serverId\":\"s1\"}" gives "2" and the JSON;
                // a lone "10" gives a null JSON.
                String[] typeAndJson = arg.split(" ", 2);
                activity.DoReportData(typeAndJson[0], typeAndJson.length > 1 ? typeAndJson[1] : null);
                break;
            // The selector is parsed as a decimal int, e.g. "getData 4096".
            case "getData": System.out.println("-> " + Y2Data.getData(Integer.parseInt(arg))); break;
            case "account": JqGame.enterAccount(arg); break;
            case "floatball": JqGame.tapFloatBallSwitch(); break;
            case "back":
                System.out.println("-> " + activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                break;
            // pause also stops and resume also restarts, so the two commands pair up through the
            // lifecycle.
            case "pause": controller.pause().stop(); break;
            case "resume": controller.restart().resume(); break;
            case "restart": controller.pause().stop().restart().resume(); break;
            case "newintent": controller.newIntent(new Intent(arg)); break;
            case "activityresult":
                String[] codes = arg.split(" ");
                activity.onActivityResult(Integer.parseInt(codes[0]), Integer.parseInt(codes[1]), null);
                break;
            case "server":
                // Any argument other than "stop" starts a new server on serverUrl's port.
                if (arg.equals("stop")) {
                    server.stop();
                } else {
                    server = new ReportServer(URI.create(SdkConfig.serverUrl).getPort());
                }
                break;
            case "relaunch":
                // The next start of the app: the application is created again, then a new activity.
                controller.pause().stop().destroy();
                // Runs the application's onCreate again, as on a new start, before a new activity
                // is built.
                RuntimeEnvironment.getApplication().onCreate();
                // Returns the new controller so later commands act on the new activity.
                return Robolectric.buildActivity(MainActivity.class).setup();
            default: System.out.println(HELP);
        }
        return controller;
    }
}
