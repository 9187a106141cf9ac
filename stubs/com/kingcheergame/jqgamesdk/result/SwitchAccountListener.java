/*
 * Stand-in for the JqGame SDK's switch-account callback (sign-in and billing service, not rebuilt).
 */
package com.kingcheergame.jqgamesdk.result;

public interface SwitchAccountListener {
    void onLogout();
}
