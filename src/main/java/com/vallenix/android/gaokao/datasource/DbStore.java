/*
 * Owns one SQLite database file and versions its tables one at a time. getDatabase opens it lazily
 * through an SQLiteOpenHelper whose own schema is only the table_version registry. prepareTable
 * compares a table's recorded version with the one passed in and drops and recreates the table
 * when they differ. The two table accessors lazily build BrowseProgressTable and
 * CacheVersionTable, and every method is synchronized on this store.
 */
package com.vallenix.android.gaokao.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallenix.android.common.dataSource.FbDbStore;
import com.vallenix.android.gaokao.storage.BrowseProgressTable;
import com.vallenix.android.gaokao.storage.CacheVersionTable;

import java.util.HashSet;
import java.util.Set;

/**
 * 数据库 uni.db。各表在 table_version 里记下自己的版本，版本变了就重建（见 UniDbTable）。
 */
public class DbStore extends FbDbStore {
    private static final String DB_NAME = "uni.db";
    private static final String META_TABLE = "table_version";

    private SQLiteOpenHelper helper;
    /**
     * Names already checked by this store instance; the registry lookup runs at most once per
     * table while this store lives.
     */
    private final Set<String> preparedTables = new HashSet<String>();
    private BrowseProgressTable browseProgressTable;
    private CacheVersionTable cacheVersionTable;

    public synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(getApp(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + META_TABLE + " (name TEXT PRIMARY KEY, version INT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // 库的版本固定为 1；各表的升级由 prepareTable 按表版本处理
                    onCreate(db);
                }
            };
        }
        // getWritableDatabase creates the file and runs onCreate on first open, so table_version
        // exists before prepareTable queries it.
        return helper.getWritableDatabase();
    }

    /**
     * 表不存在或记下的版本不同时，删表后用 createStmt 重建；返回数据库
     */
    public synchronized SQLiteDatabase prepareTable(String tableName, String createStmt, int version) {
        SQLiteDatabase db = getDatabase();
        // add returns false for a name seen before, so later calls skip the lookup and return the
        // database at once, even if they pass a different version.
        if (!preparedTables.add(tableName)) {
            return db;
        }
        Cursor c = db.rawQuery("SELECT version FROM " + META_TABLE + " WHERE name=?", new String[]{tableName});
        // -1 stands for no registry row, so a table with no recorded version gets rebuilt;
        // likewise a stored 2 against a passed 3 drops the table with all its rows and creates it
        // afresh.
        int stored = -1;
        try {
            if (c.moveToFirst()) {
                stored = c.getInt(0);
            }
        } finally {
            c.close();
        }
        if (stored != version) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(createStmt);
            // REPLACE acts as an upsert because name is the registry's primary key, leaving one
            // row per table.
            db.execSQL("REPLACE INTO " + META_TABLE + " (name, version) VALUES (?, ?)", new Object[]{tableName, version});
        }
        return db;
    }

    public synchronized BrowseProgressTable getBrowseProgressTable() {
        if (browseProgressTable == null) {
            browseProgressTable = new BrowseProgressTable();
        }
        return browseProgressTable;
    }

    public synchronized CacheVersionTable getCacheVersionTable() {
        if (cacheVersionTable == null) {
            cacheVersionTable = new CacheVersionTable();
        }
        return cacheVersionTable;
    }
}
