/*
 * Persists a CacheVersion per (course, user) as JSON text, and getCacheVersion parses it back.
 * UniDbProxy includes this table in its list, but it implements none of the proto interfaces, so
 * global, question and user-clear events leave it untouched.
 */
package com.vallenix.android.gaokao.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.gaokao.data.CacheVersion;
import com.vallenix.android.json.JsonMapper;

import java.util.List;

/**
 * 每个用户、每门课（含课程集合的特殊 id）的缓存版本，存 JSON；是同步自己的记录，清用户数据时不清
 */
public class CacheVersionTable extends UniDbTable {
    private static final String TABLE_NAME = "cache_version";
    private static final String CREATE_STMT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (courseId INT NOT NULL, userId INT NOT NULL, json TEXT, PRIMARY KEY(courseId, userId))";
    private static final int VERSION = 1;

    public CacheVersionTable() {
        super(TABLE_NAME, CREATE_STMT, VERSION);
    }

    /**
     * 没有记录时为 null
     */
    public CacheVersion getCacheVersion(int courseId, int userId) {
        List<CacheVersion> list = query("SELECT json FROM " + TABLE_NAME + " WHERE courseId=? AND userId=?",
                new RowMapper<CacheVersion>() {
                    @Override
                    public CacheVersion mapRow(Cursor c) {
                        // Parsing runs per row. If it throws, query catches the exception and the
                        // result is null, as for a missing row.
                        return JsonMapper.readValue(c.getString(0), CacheVersion.class);
                    }
                }, courseId, userId);
        return list.isEmpty() ? null : list.get(0);
    }

    public void setCacheVersion(int courseId, int userId, CacheVersion cacheVersion) {
        // REPLACE keeps one row per (courseId, userId).
        update("REPLACE INTO " + TABLE_NAME + " (courseId, userId, json) VALUES (?, ?, ?)",
                courseId, userId, JsonMapper.writeValue(cacheVersion));
    }
}
