/*
 * Process-wide entry point to the app's storage. getInstance keeps one DataSource in
 * FbDataSource's static instance slot and replaces it whenever the slot holds something made for
 * another Application. The preference, memory and database stores and a user key-value table are
 * each created on first request under this object's lock, so every thread gets the same store
 * object from one DataSource.
 */
package com.vallenix.android.gaokao.datasource;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.gaokao.storage.DataTable;

/**
 * 应用的数据源：取代 FbDataSource 的实例，提供 gaokao 的三种存储。
 * 属于创建它的 Application；换了 Application（新进程）就重建。
 */
public class DataSource extends FbDataSource {

    private PrefStore prefStore;
    private MemStore memStore;
    private DbStore dbStore;
    private DataTable userDataTable;
    /**
     * Captured at construction so isCurrent can tell whether this object belongs to the running
     * Application.
     */
    private final FbApplication app = FbApplication.getInstance();

    private DataSource() {
    }

    private static boolean isCurrent() {
        // False when the slot is empty, holds a plain FbDataSource, or holds a DataSource made
        // under a different Application object; each of these leads to rebuilding.
        return instance instanceof DataSource && ((DataSource) instance).app == FbApplication.getInstance();
    }

    public static DataSource getInstance() {
        if (!isCurrent()) {
            // Double-checked creation: the lock on FbDataSource.class stops two threads that both
            // failed the unlocked check from each installing a new instance.
            synchronized (FbDataSource.class) {
                if (!isCurrent()) {
                    instance = new DataSource();
                }
            }
        }
        return (DataSource) instance;
    }

    @Override
    public synchronized PrefStore getPrefStore() {
        if (prefStore == null) {
            prefStore = new PrefStore();
        }
        return prefStore;
    }

    @Override
    public synchronized MemStore getMemStore() {
        if (memStore == null) {
            memStore = new MemStore();
        }
        return memStore;
    }

    @Override
    public synchronized DbStore getDbStore() {
        if (dbStore == null) {
            dbStore = new DbStore();
        }
        return dbStore;
    }

    /**
     * 用户级别的键值表
     */
    public synchronized DataTable getUserDataTable() {
        if (userDataTable == null) {
            userDataTable = new DataTable();
        }
        return userDataTable;
    }
}
