/*
 * Base for logic classes, giving shortcuts to the application singleton and to the stores of the
 * current FbDataSource. Each store getter goes through FbDataSource.getInstance, so all logic
 * objects share the same lazily created stores.
 */
package com.vallenix.android.common.logic;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.dataSource.FbDbStore;
import com.vallenix.android.common.dataSource.FbMemStore;
import com.vallenix.android.common.dataSource.FbPrefStore;

/** 逻辑层基类：取应用和数据源 */
public abstract class FbLogic {

    protected FbApplication getApp() {
        return FbApplication.getInstance();
    }

    protected FbDataSource getDatasource() {
        return FbDataSource.getInstance();
    }

    protected FbMemStore getMemStore() {
        return getDatasource().getMemStore();
    }

    protected FbPrefStore getPrefStore() {
        return getDatasource().getPrefStore();
    }

    protected FbDbStore getDbStore() {
        return getDatasource().getDbStore();
    }
}
