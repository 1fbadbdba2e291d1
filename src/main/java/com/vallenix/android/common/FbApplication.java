/*
 * Application base that stores itself in a static field in onCreate, so getInstance returns null
 * before then; subclasses supply cache logic, and any code can read the version name.
 */
package com.vallenix.android.common;

import android.app.Application;

import com.vallenix.android.common.logic.FbCacheLogic;

/**
 * 应用基类：onCreate 时记下实例，供没有 Context 的地方使用。
 */
public class FbApplication extends Application {
    private static FbApplication instance;

    public static FbApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** 子类返回缓存逻辑；API 请求成功后用它检查课程缓存 */
    public FbCacheLogic getCacheLogic() {
        // The base gives no cache logic, so callers get null unless a subclass overrides this.
        return null;
    }

    /** manifest 里的 versionName */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }
}
