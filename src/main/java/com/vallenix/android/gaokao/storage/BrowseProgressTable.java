/*
 * Stores one progress number per course, browse type and keypoint in uni.db. setProgress
 * overwrites by primary key, and getProgress reads the value back. The class implements
 * IUserTable, so UniDbProxy.onUserClearData empties it.
 */
package com.vallenix.android.gaokao.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.gaokao.storage.proto.IUserTable;

import java.util.List;

/**
 * 浏览进度：每门课、每种浏览（如 "wrong"）、每个知识点上次看到的位置
 */
public class BrowseProgressTable extends UniDbTable implements IUserTable {
    private static final String TABLE_NAME = "browse_progress";
    private static final String CREATE_STMT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (courseId INT NOT NULL, type TEXT NOT NULL, keypointId INT NOT NULL, progress INT,"
            + " PRIMARY KEY(courseId, type, keypointId))";
    private static final int VERSION = 1;

    public BrowseProgressTable() {
        super(TABLE_NAME, CREATE_STMT, VERSION);
    }

    /**
     * 没有记录时为 0
     */
    public int getProgress(int courseId, String type, int keypointId) {
        List<Integer> list = query("SELECT progress FROM " + TABLE_NAME
                + " WHERE courseId=? AND type=? AND keypointId=?", new RowMapper<Integer>() {
            @Override
            public Integer mapRow(Cursor c) {
                return c.getInt(0);
            }
        }, courseId, type, keypointId);
        // The primary key allows at most one row, so only the first is read. A failed query also
        // yields 0, because query then returns an empty list.
        return list.isEmpty() ? 0 : list.get(0);
    }

    public void setProgress(int courseId, String type, int keypointId, int progress) {
        // REPLACE removes any row with the same (courseId, type, keypointId) and inserts the new
        // one, so repeated saves keep a single row.
        update("REPLACE INTO " + TABLE_NAME + " (courseId, type, keypointId, progress) VALUES (?, ?, ?, ?)",
                courseId, type, keypointId, progress);
    }
}
