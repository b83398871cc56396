/*
 * Writes boolean flags through one shared instance into the app's private SharedPreferences file
 * named mmkv. apply() updates memory at once and writes to disk in the background.
 */
package com.selrato.update.data;

import android.content.Context;

import cn.rongcloud.im.XunmiApp;

/** The app's small key-value flags, kept in SharedPreferences. */
public class MmvkManger {
    private static final MmvkManger INSTANCE = new MmvkManger();

    public static MmvkManger getIntance() {
        return INSTANCE;
    }

    public void putBoolean(String key, boolean value) {
        XunmiApp.getApplication().getSharedPreferences("mmkv", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
