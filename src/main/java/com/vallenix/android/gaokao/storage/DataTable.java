/*
 * Declares the user_data key-value table, with name as primary key and no accessors here. It
 * implements IUserTable, the marker that the user-data clearing in UniDbProxy checks.
 */
package com.vallenix.android.gaokao.storage;

import com.vallenix.android.gaokao.storage.proto.IUserTable;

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
}
