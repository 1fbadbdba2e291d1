/*
 * Database store base whose only helper returns the application singleton, which is null before
 * its onCreate.
 */
package com.vallenix.android.common.dataSource;

import com.vallenix.android.common.FbApplication;

/** 数据库存储的基类；子类（DbStore）持有各张表 */
public class FbDbStore {

    protected FbApplication getApp() {
        return FbApplication.getInstance();
    }
}
