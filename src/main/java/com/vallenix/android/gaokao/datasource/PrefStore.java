/*
 * Typed wrapper over the app's SharedPreferences. Plain keys hold strings, boolean flags and
 * longs, while objects are stored as JSON strings through JsonMapper and read back with a Gson
 * TypeToken for their generic type. Every write calls commit, so it is on disk before the setter
 * returns. Setting data lives in a second file, uni_setting, so its keys can be removed one by one
 * or all together without touching the main file.
 */
package com.vallenix.android.gaokao.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.dataSource.FbPrefStore;
import com.vallenix.android.gaokao.data.VersionInfo;
import com.vallenix.android.gaokao.data.protal.Notification;
import com.vallenix.android.json.JsonMapper;

import java.util.List;

/**
 * 应用的 SharedPreferences。跟随当前 quiz 的"设置信息"（可选知识点、知识点树）单独存在
 * uni_setting 里，clearSettingInfo() 整体清掉。
 */
public class PrefStore extends FbPrefStore {

    private SharedPreferences getSettingPreferences() {
        // Looked up through the application object on each call; MODE_PRIVATE keeps the file to
        // this app.
        return FbApplication.getInstance().getSharedPreferences("uni_setting", Context.MODE_PRIVATE);
    }

    // **** 通用项（UserLogic、CommonLogic 等用） **** //
    public String getValue(String key) {
        return getPreferences().getString(key, null);
    }

    public void setValue(String key, String value) {
        // commit writes synchronously on the calling thread; a null value removes the key, after
        // which getValue returns null.
        getPreferences().edit().putString(key, value).commit();
    }

    public boolean getFlag(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void setFlag(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public long getNumber(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public void setNumber(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    private <T> T readJson(String key, TypeToken<T> type) {
        String json = getValue(key);
        // A missing key gives null without parsing; otherwise the type captured by the TypeToken
        // tells JsonMapper what to build.
        return json == null ? null : JsonMapper.<T>readValue(json, type.getType());
    }

    private void writeJson(String key, Object value) {
        // Writing null clears the entry, so a later readJson of the same key yields null.
        setValue(key, value == null ? null : JsonMapper.writeValue(value));
    }

    // **** 各项 **** //
    public String getHost() {
        return getValue("host");
    }

    public void setHost(String host) {
        setValue("host", host);
    }

    public String getCdnHost() {
        return getValue("cdn_host");
    }

    public void setCdnHost(String cdnHost) {
        setValue("cdn_host", cdnHost);
    }

    public long getLastTimeHomeSync() {
        // 0 means no home sync has been recorded yet.
        return getNumber("last_time_home_sync", 0);
    }

    public void setLastTimeHomeSync(long time) {
        setNumber("last_time_home_sync", time);
    }

    /** 已知的最新客户端版本，没有时为 null */
    public VersionInfo getVersionInfo() {
        return readJson("version_info", new TypeToken<VersionInfo>() {});
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        writeJson("version_info", versionInfo);
    }

    /** 手机注册开始的时间（毫秒），注册成功时算耗时用 */
    public long getRegisterStartTimestamp() {
        return getNumber("register_start_timestamp", 0);
    }

    public void setRegisterStartTimestamp(long timestamp) {
        setNumber("register_start_timestamp", timestamp);
    }

    /** 上次显示的倒计时天数，没显示过时为 -1 */
    public int getLastCountDown() {
        // Kept as a long and cast back to int, e.g. a stored 30 reads back as 30; the -1 default
        // survives the cast.
        return (int) getNumber("last_count_down", -1);
    }

    public void setLastCountDown(int countDown) {
        setNumber("last_count_down", countDown);
    }

    /** 最近收到的通知，没存过时为 null */
    public List<Notification> getLatestNotiInfo() {
        // The anonymous subclass keeps List<Notification> visible at runtime, so elements are
        // built as Notification objects.
        return readJson("latest_noti_info", new TypeToken<List<Notification>>() {});
    }

    public void setLatestNotiInfo(List<Notification> notifications) {
        writeJson("latest_noti_info", notifications);
    }

    public List<Integer> getFriendNewIds() {
        // Returns null when nothing is stored, not an empty list.
        return readJson("friend_new_ids", new TypeToken<List<Integer>>() {});
    }

    public void setFriendNewIds(List<Integer> ids) {
        writeJson("friend_new_ids", ids);
    }

    public int getCurrentCourseId() {
        // 0 comes back when no course has been stored.
        return (int) getNumber("current_course_id", 0);
    }

    public void setCurrentCourseId(int courseId) {
        setNumber("current_course_id", courseId);
    }

    // **** 设置信息 **** //
    private void removeSetting(String key) {
        getSettingPreferences().edit().remove(key).commit();
    }

    public void clearOptionalKeypoint(int courseId) {
        // Keys carry the course id, e.g. course 12 uses optional_keypoint_12, so each course's
        // entry is removed on its own.
        removeSetting("optional_keypoint_" + courseId);
    }

    public void clearCourseSetOptionalKeypointCount() {
        removeSetting("course_set_optional_keypoint_count");
    }

    public void clearCourseKeypointTree(int courseId) {
        removeSetting("course_keypoint_tree_" + courseId);
    }

    public void clearSettingInfo() {
        // clear empties only the uni_setting file; host, flags and other main-file keys remain.
        getSettingPreferences().edit().clear().commit();
    }
}
