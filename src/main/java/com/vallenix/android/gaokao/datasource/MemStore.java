/*
 * In-memory cache of CacheVersion objects, keyed by course id. getCacheVersion fills a miss from
 * the current user's row in CacheVersionTable and keeps whatever it settles on; setCacheVersion
 * replaces an entry directly. clear empties both this map and the base class's cache.
 */
package com.vallenix.android.gaokao.datasource;

import com.vallenix.android.common.dataSource.FbMemStore;
import com.vallenix.android.gaokao.data.CacheVersion;
import com.vallenix.android.gaokao.exception.NotLoginException;
import com.vallenix.android.gaokao.logic.UserLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存：各课程的缓存版本（缺少时从数据库读）。
 */
public class MemStore extends FbMemStore {

    private final Map<Integer, CacheVersion> cacheVersions = new HashMap<Integer, CacheVersion>();

    /**
     * 内存里没有时读数据库里当前用户的版本；都没有（或未登录）时是空版本
     */
    public synchronized CacheVersion getCacheVersion(int courseId) {
        CacheVersion version = cacheVersions.get(courseId);
        if (version == null) {
            try {
                int userId = UserLogic.getInstance().getUserId();
                version = DataSource.getInstance().getDbStore().getCacheVersionTable().getCacheVersion(courseId, userId);
            } catch (NotLoginException e) {
                version = null;
            }
            if (version == null) {
                version = new CacheVersion(courseId);
            }
            // The empty fallback is cached as well, so later database writes are not seen here
            // until setCacheVersion or a clear replaces the entry.
            cacheVersions.put(courseId, version);
        }
        return version;
    }

    public synchronized void setCacheVersion(int courseId, CacheVersion version) {
        cacheVersions.put(courseId, version);
    }

    /** 笔记存在 QuestionStateTable 里，内存里没有笔记的缓存 */
    public void clearNoteCache() {
    }

    public synchronized void clearMemCache() {
        cacheVersions.clear();
        super.clear();
    }

    @Override
    public synchronized void clear() {
        // Routing the base clear through clearMemCache also drops the course versions, which
        // super.clear alone would keep.
        clearMemCache();
    }
}
