/*
 * Holds a user's id, name, group id and group name with plain accessors.
 */
package com.vallerix.lw_android.entity;

/**
 * The logged-in user, as login answers it; UserService keeps it.
 */
public class User {
    /**
     * An Integer that may be null; saveUserLogin stores it with putInt, which unboxes it, so it
     * must be set first.
     */
    private Integer user_id;
    private String userName;
    /**
     * An int, so it reads 0 when never set, the same default getuserInfo uses.
     */
    private int groupId;
    private String groupName;

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
