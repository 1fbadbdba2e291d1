/*
 * Shared base for the app's logic classes. It resolves the application, the DataSource instance,
 * and that instance's memory, preference, database and user-level tables, plus the current
 * activity and the logged-in user's id, all from global getInstance calls. Subclasses therefore
 * hold no references of their own.
 */
package com.vallenix.android.gaokao.logic;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.logic.FbLogic;
import com.vallenix.android.gaokao.UniApplication;
import com.vallenix.android.gaokao.UniRuntime;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.datasource.DbStore;
import com.vallenix.android.gaokao.datasource.MemStore;
import com.vallenix.android.gaokao.datasource.PrefStore;
import com.vallenix.android.gaokao.exception.NotLoginException;
import com.vallenix.android.gaokao.storage.DataTable;

public class BaseLogic extends FbLogic {

    @Override
    protected UniApplication getApp() {
        return UniApplication.getInstance();
    }

    @Override
    protected DataSource getDatasource() {
        return DataSource.getInstance();
    }

    @Override
    protected MemStore getMemStore() {
        // Each store accessor calls getDatasource() on every use, so it returns whatever the
        // DataSource instance holds at that moment.
        return getDatasource().getMemStore();
    }

    @Override
    protected PrefStore getPrefStore() {
        return getDatasource().getPrefStore();
    }

    @Override
    protected DbStore getDbStore() {
        return getDatasource().getDbStore();
    }

    /**
     * 获取用户级别的UserDataTable
     */
    protected DataTable getUserDataTable() {
        return getDatasource().getUserDataTable();
    }

    protected FbActivity getCurrentActivity() {
        return UniRuntime.getInstance().getCurrentActivity();
    }

    /**
     * Returns 0 when no user is logged in: NotLoginException is swallowed and the initial value
     * kept, so callers must read 0 as logged out.
     */
    protected int getCurrentUserId() {
        int userId = 0;
        try {
            userId = UserLogic.getInstance().getUserId();
        } catch (NotLoginException e) {
        }
        return userId;
    }

}
