/*
 * Checks how CacheLogic reconciles stored per-course cache versions with the ones the server
 * reports. Versions of zero or less are ignored, and failed syncs keep the old versions. A global
 * change drops only the changed questions, and the user's own collect moves the local version on.
 */
package com.vallenix.android.gaokao.sync;

import static org.junit.Assert.*;

import com.vallenix.android.gaokao.api.GetCacheVersionsApi;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.api.question.CollectQuestionApi;
import com.vallenix.android.gaokao.data.CacheVersion;
import com.vallenix.android.gaokao.logic.CacheLogic;
import com.vallenix.android.gaokao.storage.QuestionStateTable;
import com.vallenix.android.gaokao.storage.UniDbProxy;
import com.vallenix.android.gaokao.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest extends SyncTestBase {
    private final CacheLogic cacheLogic = CacheLogic.getInstance();

    /**
     * Builds a CacheVersion from key/value pairs: version(1, "c", 3, "n", 5) gives course 1
     * collect version 3 and note version 5. An odd argument count or a non-String key throws.
     */
    private static CacheVersion version(int courseId, Object... keyValues) {
        CacheVersion v = new CacheVersion(courseId);
        for (int i = 0; i < keyValues.length; i += 2) {
            v.setVersion((String) keyValues[i], ((Number) keyValues[i + 1]).longValue());
        }
        return v;
    }

    private void setCollected(int questionId) {
        UniDbProxy.getInstance().getQuestionStateTable().set(user.id, 1, QuestionStateTable.KIND_COLLECT,
                Collections.singletonMap(questionId, "true"));
    }

    private String collected(int questionId) {
        return state(QuestionStateTable.KIND_COLLECT, questionId);
    }

    @Test
    public void versionsOfZeroOrLessAreSkippedAndOnlyPositiveKeysMerge() {
        cacheLogic.saveCacheVersion(1, version(1, "c", 3, "n", 5));
        setCollected(1011);
        // The server sends c=0 and n=-1 against local 3 and 5. Neither counts as a change, so the
        // collect state and both versions stay, and only e=2 is taken in.
        cacheLogic.checkCourseCache(Collections.singletonMap(1, version(1, "c", 0, "n", -1, "e", 2)));
        assertEquals("true", collected(1011));
        CacheVersion local = cacheLogic.getLocalCacheVersion(1);
        assertEquals(3, local.getCollectVersion());
        assertEquals(5, local.getNoteVersion());
        assertEquals(2, local.getErrorVersion());
    }

    @Test
    public void failedGlobalAndNoteSyncKeepTheOldVersions() {
        // 课程 99 不在服务器的种子里：同步请求都失败
        cacheLogic.saveCacheVersion(99, version(99, "global", 1, "n", 1, "c", 1));
        // Every version rises by one, yet only the collect version ends at 2; the failed global
        // and note syncs leave those two at 1.
        cacheLogic.checkCourseCache(Collections.singletonMap(99, version(99, "global", 2, "n", 2, "c", 2)));
        CacheVersion local = cacheLogic.getLocalCacheVersion(99);
        assertEquals(1, local.getGlobalVersion());
        assertEquals(1, local.getNoteVersion());
        assertEquals(2, local.getCollectVersion());
    }

    @Test
    public void globalSyncDropsChangedQuestionsOnly() throws Exception {
        cacheLogic.checkCourseCache(CacheUtils.parseCourseCacheVersions(new GetCacheVersionsApi().syncCall(null).getCourseVersions()));
        setCollected(1011);
        setCollected(1012);
        // The server now reports 1012 as changed and raises course 1's global version, so the
        // second check drops 1012's state and keeps 1011's.
        routes.changeQuestions(1, 1012);
        cacheLogic.checkCourseCache(CacheUtils.parseCourseCacheVersions(new GetCacheVersionsApi().syncCall(null).getCourseVersions()));
        assertEquals("true", collected(1011));
        assertNull(collected(1012));
        assertEquals(2, cacheLogic.getLocalCacheVersion(1).getGlobalVersion());
    }

    @Test
    public void ownCollectUpdatesLocallyUnlessOthersChangedToo() throws Exception {
        cacheLogic.checkCourseCache(CacheUtils.parseCourseCacheVersions(new GetCacheVersionsApi().syncCall(null).getCourseVersions()));
        setCollected(1012);
        new CollectQuestionApi(1, 1011).syncCall(null);
        assertEquals("true", collected(1011));
        assertEquals("true", collected(1012));
        // The user's own collect moves the version from 1 to 2 and sets 1011 without touching
        // 1012.
        assertEquals(2, cacheLogic.getLocalCacheVersion(1).getCollectVersion());

        // 另一台设备也改了收藏：版本跳了 2，本地的收藏状态整体作废
        routes.bump(user.id, 1, "c");
        // The bump takes the server to 3 and this collect to 4, while the server's own list keeps
        // both of the user's collects.
        new CollectQuestionApi(1, 1013).syncCall(null);
        assertNull(collected(1012));
        assertEquals(4, cacheLogic.getLocalCacheVersion(1).getCollectVersion());
        assertEquals("[1011, 1013]", routes.collects(user.id, 1).toString());
    }

    @Test
    public void keypointTreeChangeKeepsTheVersionsSoALaterQuizChangeIsSeen() throws Exception {
        // Three home syncs run: a baseline, one after a "k" change on course 1, and one after an
        // "s" change under id 0. The last must still raise UPDATE_QUIZ.
        sync(false);
        routes.bump(user.id, 1, "k");
        sync(false);
        routes.bump(user.id, 0, "s");
        sync(false);
        waitFor(() -> broadcasts.contains(BroadcastConst.UPDATE_QUIZ));
    }
}
