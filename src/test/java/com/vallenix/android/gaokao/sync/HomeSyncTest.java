/*
 * Runs HomeSynchronizer through SyncTestBase.sync. After sign-up, the sync must save the user and
 * the first cache versions and open UniHomeActivity. On a later sync, a bumped version must clear
 * only the local state it names and send the matching broadcasts.
 */
package com.vallenix.android.gaokao.sync;

import static com.vallenix.android.gaokao.constant.BroadcastConst.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallenix.android.gaokao.activity.portal.UniHomeActivity;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.CacheLogic;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.gaokao.storage.QuestionStateTable;
import com.vallenix.android.gaokao.storage.UniDbProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest extends SyncTestBase {

    @Test
    public void syncAfterSignUpSavesUserAndVersionsAndGoesHome() throws Exception {
        sync(true);
        // sync(true) only peeks at the started activity, so the intent is still queued for this
        // check.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniHomeActivity.class.getName(), home.getComponent().getClassName());
        waitFor(() -> activity.isFinishing());
        // 服务器不卖付费期：过期状态变了，存下并广播
        assertTrue(UserLogic.getInstance().isUserExpired());
        assertTrue(broadcasts.contains(UPDATE_USER));
        assertFalse(broadcasts.contains(FORCE_UPDATE));
        assertNotNull(UserLogic.getInstance().getLoginUserInfo());
        // Version 1 for course 1's collects and for the course set's messages shows that the
        // server's first versions were stored.
        assertEquals(1, CacheLogic.getInstance().getLocalCacheVersion(1).getCollectVersion());
        assertEquals(1, CacheLogic.getInstance().getLocalCourseSetCacheVersion().getMessageVersion());
    }

    @Test
    public void changedVersionsClearWhatTheyNameAndBroadcast() throws Exception {
        sync(false);
        QuestionStateTable table = UniDbProxy.getInstance().getQuestionStateTable();
        table.set(user.id, 1, QuestionStateTable.KIND_COLLECT, Collections.singletonMap(1011, "true"));
        table.set(user.id, 1, QuestionStateTable.KIND_NOTE, Collections.singletonMap(1012, "old"));
        routes.bump(user.id, 1, "c");
        // The message's last argument, 42, is the id later found in getFriendNewIds.
        routes.addMessage(user.id, 7, "hello", 3, 42);
        // The list is cleared so the checks below see only the second sync's broadcasts.
        broadcasts.clear();

        sync(false);
        // sync(false) only waits for the stored sync time, so the test also waits for the
        // notifications broadcast.
        waitFor(() -> broadcasts.contains(UPDATE_NOTIFICATIONS));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only "c" was bumped, so the collect state goes while the note stays.
        assertNull(state(QuestionStateTable.KIND_COLLECT, 1011));
        assertEquals("old", state(QuestionStateTable.KIND_NOTE, 1012));
        assertEquals(2, CacheLogic.getInstance().getLocalCacheVersion(1).getCollectVersion());
        assertTrue(broadcasts.contains(UPDATE_COLLECT));
        assertTrue(broadcasts.contains(UPDATE_UNREAD_MESSAGE_COUNT));
        assertTrue(broadcasts.contains(UPDATE_FRIEND_NEW_IDS));
        assertEquals(1, DataSource.getInstance().getPrefStore().getLatestNotiInfo().size());
        assertEquals(Collections.singletonList(42), DataSource.getInstance().getPrefStore().getFriendNewIds());
    }
}
