/*
 * Carries the user name, chanenelUid and token as plain settable strings, each null until set.
 * MainActivity reads getChanenelUid as the user id that it reuses for later payments and role
 * reports.
 */
package com.lib.feiyou.sdk.user;

/**
 * 登录成功后交给游戏的用户信息
 */
public class FYGameGotUserInfo {
    private String userName;
    private String chanenelUid;
    private String token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChanenelUid() {
        return chanenelUid;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
