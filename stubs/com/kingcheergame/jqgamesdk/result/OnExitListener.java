/*
 * Stand-in for the JqGame SDK's exit callback (sign-in and billing service, not rebuilt).
 */
package com.kingcheergame.jqgamesdk.result;

public interface OnExitListener {
    void onExit();
}
