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

@RunWith(RobolectricTestRunner.class)
public class UserAndBrowseLogicTest {

    private static void login(int id, boolean expired) {
        User user = JsonMapper.readValue("{\"id\":" + id + ",\"quizId\":12,\"versionSupported\":true,\"expired\":"
                + expired + "}", User.class);
        UserLogic.getInstance().saveLoginUser("13800000000", user, false);
    }

    @Test
    public void browseProgressIsKeptPerCourseTypeAndKeypoint() {
        BrowseLogic logic = BrowseLogic.getInstance();
        assertEquals(0, logic.getProgress(1, "wrong", 5));
        logic.setProgress(1, "wrong", 5, 7);
        logic.setProgress(1, "wrong", 5, 9);
        logic.setProgress(1, "collect", 5, 3);
        assertEquals(9, logic.getProgress(1, "wrong", 5));
        assertEquals(3, logic.getProgress(1, "collect", 5));
        assertEquals(0, logic.getProgress(2, "wrong", 5));
        assertEquals(0, logic.getProgress(1, "wrong", 6));
    }

    @Test
    public void loggedOutUserHasNoIdAndIsNotExpired() {
        try {
            UserLogic.getInstance().getUserId();
            fail("expected NotLoginException");
        } catch (NotLoginException expected) {
        }
        assertFalse(UserLogic.getInstance().isUserExpired());
        assertNull(UserLogic.getInstance().getLoginUser());
    }

    @Test
    public void savedUserIsTheLoginUser() throws Exception {
        login(3, true);
        assertEquals(3, UserLogic.getInstance().getUserId());
        assertTrue(UserLogic.getInstance().isUserExpired());
        assertEquals(12, UserLogic.getInstance().getUserQuizId());
    }

    @Test
    public void cacheVersionIsSavedOnlyForALoggedInUserAndReloadedFromDb() {
        CacheVersion version = new CacheVersion(4);
        version.setVersion(CacheVersion.KEY_ERROR, 8);
        CacheLogic.getInstance().saveCacheVersion(4, version);
        assertTrue(CacheLogic.getInstance().getLocalCacheVersion(4).isEmpty());

        login(3, false);
        DataSource.getInstance().getMemStore().clearMemCache();
        CacheLogic.getInstance().saveCacheVersion(4, version);
        DataSource.getInstance().getMemStore().clearMemCache();
        assertEquals(8, CacheLogic.getInstance().getLocalCacheVersion(4).getErrorVersion());

        login(5, false);
        DataSource.getInstance().getMemStore().clearMemCache();
        assertTrue(CacheLogic.getInstance().getLocalCacheVersion(4).isEmpty());
    }
}
