/*
 * Keeps the application that Y2Data.init was given, so that every report and the local store can
 * reach a Context without being handed one.
 */
package com.ixlatia.y2datasdk.platform.app;

import android.app.Application;
import android.content.Context;

public final class AppContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context get() {
        return application;
    }
}
