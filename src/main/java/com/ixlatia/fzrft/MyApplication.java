/*
 * An Application built on JqApplication that installs MultiDex when the base context is attached,
 * and initializes Y2Data with its app id when the app is created, before any activity.
 */
package com.ixlatia.fzrft;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.kingcheergame.jqgamesdk.app.JqApplication;
import com.ixlatia.y2datasdk.platform.Y2Data;

public class MyApplication extends JqApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        Y2Data.init(this,"YOUR_Y2DATA_APP_ID");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
