/*
 * Stand-in for the JqGame SDK's login result (sign-in service, not rebuilt).
 */
package com.kingcheergame.jqgamesdk.bean.cp;

public class LoginInfo {
    private final String uid;
    private final String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
