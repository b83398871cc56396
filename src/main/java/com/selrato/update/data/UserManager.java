package com.selrato.update.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import cn.rongcloud.im.XunmiApp;

/**
 * The signed-in user, kept as one JSON object in the app's SharedPreferences. Its fields are the
 * ones the sign-in and /api/user/info replies carry: token (the session token), id (numeric), imId,
 * nick, name, phone, avatar, ucode (invite code) and isVertify (verified).
 */
public class UserManager {
    private static final String PREFS = "user";
    private static final String KEY_USER = "user";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return XunmiApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored user, empty before sign-in. */
    private JSONObject getMyUser() {
        JSONObject user = JSONObject.parseObject(prefs().getString(KEY_USER, null));
        return user == null ? new JSONObject() : user;
    }

    /**
     * Merges the fields of a user reply into the stored user: a reply without the token (as
     * /api/user/info) keeps the token of the sign-in.
     */
    public void saveMyUser(JSONObject data) {
        JSONObject user = getMyUser();
        user.putAll(data);
        prefs().edit().putString(KEY_USER, user.toJSONString()).apply();
    }

    public String getToken() {
        return getMyUser().getString("token");
    }

    public String getMyUserId() {
        return getMyUser().getString("id");
    }

    public String getMyAvatar() {
        return getMyUser().getString("avatar");
    }

    public String getMyInVite() {
        return getMyUser().getString("ucode");
    }

    public boolean getIsVertify() {
        return getMyUser().getBooleanValue("isVertify");
    }

    public String getMyPhone() {
        return getMyUser().getString("phone");
    }
}
