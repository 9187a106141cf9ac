/*
 * SDK settings. serverUrl is the report server's address, on this machine unless the system
 * property y2data.server or a caller sets another; each request goes to serverUrl plus its name.
 */
package com.ixlatia.y2datasdk.platform.net;

public final class SdkConfig {
    public static boolean isDebug = false;
    public static String debugMessage = "Y2Data debug mode";
    public static String serverUrl = System.getProperty("y2data.server", "http://localhost:8780/");
}
