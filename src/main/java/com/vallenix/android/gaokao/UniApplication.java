/*
 * Application subclass that forces the app's DataSource and SingletonFactory singletons into
 * existence right after the framework's own onCreate, and supplies the app's CacheLogic to the
 * framework. getInstance casts the framework's application object to this class.
 */
package com.vallenix.android.gaokao;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.CacheLogic;

public class UniApplication extends FbApplication {

    public static UniApplication getInstance() {
        return (UniApplication) FbApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 让框架的 FbDataSource / FbSingletonFactory.getInstance() 从一开始就拿到应用的实现
        DataSource.getInstance();
        SingletonFactory.getInstance();
    }

    @Override
    public CacheLogic getCacheLogic() {
        return CacheLogic.getInstance();
    }
}
