/*
 * Stand-in for the JqGame SDK's application class (sign-in and billing service, not rebuilt).
 */
package com.kingcheergame.jqgamesdk.app;

import android.app.Application;

public class JqApplication extends Application {
}
