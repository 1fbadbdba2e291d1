/*
 * Process-wide access point holding the bitmap cache and the preference, memory and database
 * stores. Each is created lazily on first request under the instance lock, so there is one of each
 * per data source. A subclass can place itself in the protected instance field, but it must do so
 * before the first getInstance call, because getInstance otherwise creates and keeps a plain
 * FbDataSource.
 */
package com.vallenix.android.common.dataSource;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.dataSource.localcache.FbLocalCache;
import com.vallenix.android.common.misc.FbBitmapCache;
import com.vallenix.android.common.util.FileUtils;

import java.io.File;

/**
 * 数据源：图片缓存和三种存储。gaokao 的 DataSource 继承它并把自己放进 instance。
 */
public class FbDataSource {
    protected static FbDataSource instance;

    private FbBitmapCache bitmapCache;
    private FbPrefStore prefStore;
    private FbMemStore memStore;
    private FbDbStore dbStore;

    protected FbDataSource() {
    }

    public static FbDataSource getInstance() {
        if (instance == null) {
            synchronized (FbDataSource.class) {
                if (instance == null) {
                    instance = new FbDataSource();
                }
            }
        }
        return instance;
    }

    public synchronized FbBitmapCache bitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new FbBitmapCache();
        }
        return bitmapCache;
    }

    public synchronized FbPrefStore getPrefStore() {
        if (prefStore == null) {
            prefStore = new FbPrefStore();
        }
        return prefStore;
    }

    public synchronized FbMemStore getMemStore() {
        if (memStore == null) {
            memStore = new FbMemStore();
        }
        return memStore;
    }

    public synchronized FbDbStore getDbStore() {
        if (dbStore == null) {
            dbStore = new FbDbStore();
        }
        return dbStore;
    }

    /** 清除用户相关的缓存：内存存储和 files/user/ 下的本地缓存（如图片） */
    public void clearUserCache() {
        getMemStore().clear();
        // Preference and database stores are left untouched; FbLocalCache.getSubDir recreates a
        // user directory the next time it is used.
        FileUtils.delete(new File(FbApplication.getInstance().getFilesDir(), FbLocalCache.USER_DIR));
    }
}
