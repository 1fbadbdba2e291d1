/*
 * Base for the tables in uni.db. Each subclass supplies a name, a CREATE statement and a version.
 * Every query or update first calls getDatabase, which has DbStore prepare the table before
 * returning the database. query binds its arguments as strings and maps rows with a RowMapper;
 * update passes its arguments to execSQL unchanged.
 */
package com.vallenix.android.gaokao.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.common.util.L;
import com.vallenix.android.gaokao.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * uni.db 里的一张表。第一次使用时按版本建表：记下的版本与 version 不同时删表重建。
 */
public abstract class UniDbTable {
    private final String tableName;
    private final String createStmt;
    private final int version;

    public UniDbTable(String tableName, String createStmt, int version) {
        this.tableName = tableName;
        this.createStmt = createStmt;
        this.version = version;
    }

    public String tableName() {
        return tableName;
    }

    protected SQLiteDatabase getDatabase() {
        // Called on every access, so the table is prepared on first use rather than at
        // construction.
        return DataSource.getInstance().getDbStore().prepareTable(tableName, createStmt, version);
    }

    /**
     * 查询失败时记日志并返回已读到的行
     */
    public <T> List<T> query(String sql, RowMapper<T> rowMapper, Object... args) {
        List<T> list = new ArrayList<T>();
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // rawQuery takes only string arguments, so ints become their decimal text, e.g. 7
            // becomes "7", and a null argument becomes "null".
            params[i] = String.valueOf(args[i]);
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, params);
            while (cursor.moveToNext()) {
                list.add(rowMapper.mapRow(cursor));
            }
        } catch (Exception e) {
            L.e(this, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void update(String sql, Object... args) {
        // Unlike query, this catches no exceptions; they reach the caller.
        getDatabase().execSQL(sql, args);
    }

    public void deleteItemsWithCourseId(int courseId) {
        // Only works on tables that have a courseId column; DataTable has none.
        update("DELETE FROM " + tableName + " WHERE courseId=?", courseId);
    }

}
