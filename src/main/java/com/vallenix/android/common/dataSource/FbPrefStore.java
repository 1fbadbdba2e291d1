/*
 * Store backed by one private SharedPreferences file that holds the session cookie and screen
 * size; subclasses write to the same file through getPreferences, so their keys must not reuse
 * cookie, screen_height or screen_width.
 */
package com.vallenix.android.common.dataSource;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.common.FbApplication;

/**
 * SharedPreferences 上的存储；子类（PrefStore）用 getPreferences() 存自己的项。
 */
public class FbPrefStore {
    private static final String PREF_NAME = "fb_pref";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_SCREEN_HEIGHT = "screen_height";
    private static final String KEY_SCREEN_WIDTH = "screen_width";

    protected SharedPreferences getPreferences() {
        return FbApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 最近一次服务器设置的会话 cookie（"sid=..."），没有时为 null */
    public String getCookie() {
        return getPreferences().getString(KEY_COOKIE, null);
    }

    public void setCookie(String cookie) {
        // commit writes synchronously on the calling thread and its success flag is ignored;
        // storing null removes the key, so getCookie returns null again.
        getPreferences().edit().putString(KEY_COOKIE, cookie).commit();
    }

    public void setScreenHeight(int height) {
        getPreferences().edit().putInt(KEY_SCREEN_HEIGHT, height).commit();
    }

    public void setScreenWidth(int width) {
        getPreferences().edit().putInt(KEY_SCREEN_WIDTH, width).commit();
    }
}
