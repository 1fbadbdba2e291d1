package com.vallenix.android.gaokao.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.gaokao.storage.proto.IUserTable;

import java.util.List;

/**
 * 用户级别的键值表
 */
public class DataTable extends UniDbTable implements IUserTable {
    private static final String TABLE_NAME = "user_data";
    private static final String CREATE_STMT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (name TEXT PRIMARY KEY, value TEXT)";
    private static final int VERSION = 1;

    public DataTable() {
        super(TABLE_NAME, CREATE_STMT, VERSION);
    }

    public String get(String name) {
        List<String> values = query("SELECT value FROM " + TABLE_NAME + " WHERE name=?", new RowMapper<String>() {
            @Override
            public String mapRow(Cursor c) {
                return c.getString(0);
            }
        }, name);
        return values.isEmpty() ? null : values.get(0);
    }

    public void set(String name, String value) {
        update("REPLACE INTO " + TABLE_NAME + " (name, value) VALUES (?, ?)", name, value);
    }
}
