/*
 * Holds a recommended worker's user name, nickname and register time, all as plain strings with no
 * checks.
 */
package com.vallerix.lw_android.entity;

/**
 * A worker whom the user recommended.
 */
public class RecommandInfo {
    private String userName;
    private String nickname;
    /**
     * The register time is text as set; nothing here parses or sorts it.
     */
    private String registerTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
