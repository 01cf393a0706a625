package com.vallerix.lw_android.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallerix.lw_android.entity.User;

/**
 * Keeps the logged-in user in memory (user) and in the app's preferences, so that the login
 * survives a restart.
 */
public class UserService {

    private static final String PREFS = "user_login";

    public static User user;

    private Context context;

    public UserService(Context context) {
        this.context = context;
    }

    public void saveUserLogin(User user) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("user_id", user.getUser_id())
                .putString("user_name", user.getUserName())
                .putInt("group_id", user.getGroupId())
                .putString("group_name", user.getGroupName())
                .commit();
    }

    public void deleteuserLogin() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Returns the stored user, or null when nobody is logged in, and sets user to it.
     */
    public static User getuserInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("user_id")) {
            user = null;
            return null;
        }
        user = new User();
        user.setUser_id(prefs.getInt("user_id", 0));
        user.setUserName(prefs.getString("user_name", ""));
        user.setGroupId(prefs.getInt("group_id", 0));
        user.setGroupName(prefs.getString("group_name", ""));
        return user;
    }
}
