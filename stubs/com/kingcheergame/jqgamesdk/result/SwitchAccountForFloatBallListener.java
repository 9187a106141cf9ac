/*
 * Stand-in for the JqGame SDK's float-ball switch callback (sign-in and billing service, not rebuilt).
 */
package com.kingcheergame.jqgamesdk.result;

public interface SwitchAccountForFloatBallListener {
    void onSwitchAccount();
}
