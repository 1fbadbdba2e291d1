/*
 * Checks login-bound state: with nobody logged in, asking for the user id throws
 * NotLoginException. A cache version saved for course 4 is kept only while a user is logged in,
 * and is read back per user from the database.
 */
package com.vallenix.android.gaokao.logic;

import static org.junit.Assert.*;

import com.vallenix.android.gaokao.data.CacheVersion;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.exception.NotLoginException;
import com.vallenix.android.json.JsonMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 登录用户：没人登录时没有 id；缓存版本按用户存进数据库 */
@RunWith(RobolectricTestRunner.class)
public class UserLogicTest {

    /**
     * Builds a User from JSON holding only the id and saves it as the logged-in account; the test
     * calls this again to switch to another user.
     */
    private static void login(int id) {
        UserLogic.getInstance().saveLoginUser("13800000000", JsonMapper.readValue("{\"id\":" + id + "}", User.class), false);
    }

    @Test(expected = NotLoginException.class)
    public void loggedOutUserHasNoId() throws Exception {
        UserLogic.getInstance().getUserId();
    }

    @Test
    public void cacheVersionIsSavedOnlyForALoggedInUserAndReloadedFromDb() {
        CacheVersion version = new CacheVersion(4);
        version.setVersion(CacheVersion.KEY_ERROR, 8);
        // Saved before any login, so the read on the next line must come back empty.
        CacheLogic.getInstance().saveCacheVersion(4, version);
        assertTrue(CacheLogic.getInstance().getLocalCacheVersion(4).isEmpty());

        login(3);
        DataSource.getInstance().getMemStore().clearMemCache();
        CacheLogic.getInstance().saveCacheVersion(4, version);
        DataSource.getInstance().getMemStore().clearMemCache();
        assertEquals(8, CacheLogic.getInstance().getLocalCacheVersion(4).getErrorVersion());

        login(5);
        DataSource.getInstance().getMemStore().clearMemCache();
        // User 5 does not see user 3's error version 8, so saved versions are kept apart per user.
        assertTrue(CacheLogic.getInstance().getLocalCacheVersion(4).isEmpty());
    }
}
