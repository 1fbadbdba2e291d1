/*
 * Keeps local cache version numbers in step with versions reported by the server, and clears or
 * resyncs the matching local data whenever a component's version changes. Server versions arrive
 * three ways: as a per-course map, as a course-set version, or parsed from the response of a
 * question API call. Each path compares them with the versions held in MemStore, runs the
 * per-component handlers, then merges the server values into the local record and writes it to the
 * database table and to memory. The pseudo course id COURSE_ID_SPECIAL keys the course-set record
 * holding switch, quiz-switch and message versions. The global and note handlers copy the local
 * value back into the server record when their sync fails, so the merge skips it and the next
 * check retries.
 */
package com.vallenix.android.gaokao.logic;

import android.util.Pair;

import com.vallenix.android.common.api.IQuestionApi;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.logic.FbCacheLogic;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.gaokao.AppConfig;
import com.vallenix.android.gaokao.UniRuntime;
import com.vallenix.android.gaokao.api.GetMergeMessageApi;
import com.vallenix.android.gaokao.api.ListCategoriesApi.Filter;
import com.vallenix.android.gaokao.api.addon.CacheSyncApi;
import com.vallenix.android.gaokao.api.question.CollectQuestionApi;
import com.vallenix.android.gaokao.api.question.IncrSubmitExerciseApi;
import com.vallenix.android.gaokao.api.question.IncrUpdateExerciseApi;
import com.vallenix.android.gaokao.api.question.UnCollectQuestionApi;
import com.vallenix.android.gaokao.api.question.note.AddNoteApi;
import com.vallenix.android.gaokao.api.question.note.DeleteNoteApi;
import com.vallenix.android.gaokao.api.question.note.EditNoteApi;
import com.vallenix.android.gaokao.api.question.note.NoteSyncApi;
import com.vallenix.android.gaokao.api.question.solution.DeleteErrorQuestionApi;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.data.CacheVersion;
import com.vallenix.android.gaokao.data.MergeMessage;
import com.vallenix.android.gaokao.data.SyncData;
import com.vallenix.android.gaokao.data.SyncItem;
import com.vallenix.android.gaokao.data.course.CourseWithConfig;
import com.vallenix.android.gaokao.data.protal.Notification;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.datasource.DbStore;
import com.vallenix.android.gaokao.datasource.MemStore;
import com.vallenix.android.gaokao.datasource.PrefStore;
import com.vallenix.android.gaokao.exception.NotLoginException;
import com.vallenix.android.gaokao.storage.UniDbProxy;
import com.vallenix.android.gaokao.util.CacheUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;

public class CacheLogic extends FbCacheLogic {

    // 课程集合级别的缓存版本使用的课程id
    public final static int COURSE_ID_SPECIAL = -250;

    private static CacheLogic instance;
    /**
     * Set for the duration of onGlobalUpdate and cleared in its finally block; a call that finds
     * it true returns false without syncing.
     */
    private boolean isGlobalUpdating;

    private CacheLogic(){
    }

    /**
     * The outer null test avoids the lock after creation; the inner test keeps two racing threads
     * from each building an instance.
     */
    public static CacheLogic getInstance() {
        if(instance == null){
            synchronized (CacheLogic.class) {
                if(instance == null){
                    instance = new CacheLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 课程集合的状态更新
     *
     */
    public void checkCourseSetCache(CacheVersion serverCourseSetCacheVersion) {
        // Does nothing when no user is logged in, because versions are stored per user.
        int userId;
        try {
            userId = UserLogic.getInstance().getUserId();
        } catch (NotLoginException e) {
            L.e(this, e);
            return;
        }

        CacheVersion localCourseSetVersion = getLocalCacheVersion(COURSE_ID_SPECIAL);
        checkCourseSetCache(userId, serverCourseSetCacheVersion, localCourseSetVersion);

        // The merge must come after the check: saving first would make local equal server, and
        // every handler would skip.
        saveCacheVersionIfNeeded(COURSE_ID_SPECIAL, serverCourseSetCacheVersion);
    }

    /**
     * 课程的状态更新
     *
     */
    public void checkCourseCache(Map<Integer, CacheVersion> cacheVersions) {
        // Each course is checked and merged on its own, so a failed handler only rolls back that
        // course's server record.
        int userId;
        try {
            userId = UserLogic.getInstance().getUserId();
        } catch (NotLoginException e) {
            L.e(this, e);
            return;
        }

        Set<Integer> courseIds = cacheVersions.keySet();
        for (Integer courseId : courseIds) {
            CacheVersion localCourseVersion = getLocalCacheVersion(courseId);
            checkCourseCache(courseId, userId, cacheVersions.get(courseId), localCourseVersion);
            // Saves the same server object the handlers may have rewritten (global or note
            // version), so a failed sync keeps the old local value for that key.
            saveCacheVersionIfNeeded(courseId, cacheVersions.get(courseId));
        }
    }

    /**
     * 请求API后状态更新
     *
     */
    @Override
    public void checkCourseCacheAfterApi(int courseId, AbstractApi abstractApi,
            HttpResponse httpResponse, Object result) {
        int userId;
        try {
            userId = UserLogic.getInstance().getUserId();
        } catch (NotLoginException e) {
            L.e(this, e);
            return;
        }

        Pair<CacheVersion, CacheVersion> pair = CacheUtils.parseCacheVersion(courseId, httpResponse);
        // Only question APIs expose a question id; any other API skips straight to the
        // course-level check.
        if (abstractApi instanceof IQuestionApi) {
            int qid = ((IQuestionApi) abstractApi).getQuestionId();
            if (abstractApi instanceof IncrUpdateExerciseApi) {
                CacheLogicForLocalBrowse.checkExerciseCache(courseId, userId, abstractApi,
                        result, pair);
            } else if (abstractApi instanceof IncrSubmitExerciseApi) {
                CacheLogicForLocalBrowse.checkExerciseCache(courseId, userId, abstractApi,
                        result, pair);
            } else if (abstractApi instanceof DeleteErrorQuestionApi) {
                // Each branch picks a filter and a flag: removing an error question, uncollecting
                // and deleting a note pass false, while collecting and adding or editing a note
                // pass true.
                CacheLogicForLocalBrowse.checkQKeypointCache(courseId, userId, qid, Filter.ERROR, false, pair);
            } else if (abstractApi instanceof CollectQuestionApi) {
                CacheLogicForLocalBrowse.checkQKeypointCache(courseId, userId, qid, Filter.COLLECT, true, pair);
            } else if (abstractApi instanceof UnCollectQuestionApi) {
                CacheLogicForLocalBrowse.checkQKeypointCache(courseId, userId, qid, Filter.COLLECT, false, pair);
            } else if (abstractApi instanceof AddNoteApi || abstractApi instanceof EditNoteApi) {
                CacheLogicForLocalBrowse.checkQKeypointCache(courseId, userId, qid, Filter.NOTES, true, pair);
            } else if (abstractApi instanceof DeleteNoteApi) {
                CacheLogicForLocalBrowse.checkQKeypointCache(courseId, userId, qid, Filter.NOTES, false, pair);
            }
        }

        // Runs for every API, whether or not it matched a branch above.
        checkCourseCacheAfterApi(courseId, userId, pair.second);
    }

    /**
     * With no local course version yet there is nothing to compare, so the server version is
     * stored as-is with no handler run, and the course-set record is seeded from it.
     */
    private void checkCourseCacheAfterApi(int courseId, int userId, CacheVersion serverCourseVersion) {
        CacheVersion localCourseVersion = getLocalCacheVersion(courseId);
        if (localCourseVersion.isEmpty()) {
            saveCacheVersion(courseId, serverCourseVersion);

            CacheVersion serverCourseSetCacheVersion = generateCourseSetVersion(serverCourseVersion);
            saveCacheVersion(COURSE_ID_SPECIAL, serverCourseSetCacheVersion);
        } else {
            // Otherwise the normal compare-then-merge runs for the course, then again for the
            // course-set record derived from the same response.
            checkCourseCache(courseId, userId, serverCourseVersion, localCourseVersion);
            saveCacheVersionIfNeeded(courseId, serverCourseVersion);

            CacheVersion serverCourseSetCacheVersion = generateCourseSetVersion(serverCourseVersion);
            CacheVersion localCourseSetVersion = getLocalCacheVersion(COURSE_ID_SPECIAL);
            checkCourseSetCache(userId, serverCourseSetCacheVersion, localCourseSetVersion);
            saveCacheVersionIfNeeded(COURSE_ID_SPECIAL, serverCourseSetCacheVersion);
        }
    }

    /**
     * Copies only the switch and quiz-switch keys into a new record keyed by COURSE_ID_SPECIAL.
     * For example, a course version with switch 3 and quiz switch 5 yields a course-set record
     * holding just those two values.
     */
    private CacheVersion generateCourseSetVersion(CacheVersion serverCourseVersion) {
        CacheVersion courseSetVersion = new CacheVersion(COURSE_ID_SPECIAL);
        courseSetVersion.setVersion(CacheVersion.KEY_SWITCH, serverCourseVersion.getSwitchVersion());
        courseSetVersion.setVersion(CacheVersion.KEY_QUIZ_SWITCH, serverCourseVersion.getQuizSwitchVersion());
        return courseSetVersion;
    }

    /**
     * Each handler checks a separate version key. The global and note handlers may write back into
     * serverCourseVersion, which the caller then saves.
     */
    private void checkCourseCache(int courseId, int userId, CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        onGlobalVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
        onHomeMenuVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
        onLastCommitVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
        onLastAnswerVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
        onErrorVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
        onCollectVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
        onNoteVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
        onOptionalKeypointVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
        onKeypointTreeVersionUpdate(courseId, userId, serverCourseVersion, localCourseVersion);
    }

    /**
     * 全局信息有更新时，调用更新的接口
     * Note：版本号不大于0时不做处理
     */
    private void onGlobalVersionUpdate(int courseId, int userId, CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        // Rule shared by every handler: skip when either side is zero or negative, or when both
        // are equal; any other difference, up or down, triggers the update. For example, local 4
        // and server 6 syncs, and local 0 with server 6 is skipped.
        if (0 >= localCourseVersion.getGlobalVersion() ||
                0 >= serverCourseVersion.getGlobalVersion() ||
                localCourseVersion.getGlobalVersion() == serverCourseVersion.getGlobalVersion()) {
            return;
        }

        L.e("liqiang", "global: %d -> %d",
                localCourseVersion.getGlobalVersion(), serverCourseVersion.getGlobalVersion());
        // On failure the server value is replaced by the local one, so the later merge leaves the
        // local global version unchanged and the next check starts the sync from it again.
        if (!onGlobalUpdate(courseId, localCourseVersion)) {
            serverCourseVersion.setGlobalVersion(localCourseVersion.getGlobalVersion());
        }
    }

    /**
     * 首页菜单版本检查，暂不做处理
     * Note：版本号不大于0时不做处理
     */
    private void onHomeMenuVersionUpdate(int courseId, int userId, CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        // Only the guard runs here; a changed home-menu version is still merged by the caller, and
        // no local data is cleared.
        if (0 >= localCourseVersion.getHomeMenuVersion() ||
                0 >= serverCourseVersion.getHomeMenuVersion() ||
                localCourseVersion.getHomeMenuVersion() == serverCourseVersion.getHomeMenuVersion()) {
            return;
        }
    }

    /**
     * 最后一次提交信息更新
     * Note：版本号不大于0时不做处理
     */
    private void onLastCommitVersionUpdate(int courseId, int userId, CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        if (0 >= localCourseVersion.getLastCommitVersion() ||
                0 >= serverCourseVersion.getLastCommitVersion() ||
                localCourseVersion.getLastCommitVersion() == serverCourseVersion.getLastCommitVersion()) {
            return;
        }

        // Nothing here rewrites serverCourseVersion, so the merge always advances the local
        // last-commit version.
        UniDbProxy.getInstance().onLastCommitUpdate(courseId, userId);
    }

    /**
     * 最后一次练习答题信息更新
     * Note：版本号不大于0时不做处理
     */
    private void onLastAnswerVersionUpdate(int courseId, int userId, CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        if (0 >= localCourseVersion.getLastAnswerVersion() ||
                0 >= serverCourseVersion.getLastAnswerVersion() ||
                localCourseVersion.getLastAnswerVersion() == serverCourseVersion.getLastAnswerVersion()) {
            return;
        }

        UniDbProxy.getInstance().onLastAnswerUpdate(courseId, userId);
        // After the proxy update, the exercise history for the course is reloaded through the
        // local-browse helper.
        CacheLogicForLocalBrowse.checkAndReloadExerciseHistory(courseId);
    }

    /**
     * 错题信息更新
     * Note：版本号不大于0时不做处理
     */
    private void onErrorVersionUpdate(int courseId, int userId, CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        if (0 >= localCourseVersion.getErrorVersion() ||
                0 >= serverCourseVersion.getErrorVersion() ||
                localCourseVersion.getErrorVersion() == serverCourseVersion.getErrorVersion()) {
            return;
        }

        UniDbProxy.getInstance().onErrorUpdate(courseId, userId);
        // The error, collect and note handlers each end by reloading the question keypoint tree
        // filtered to their own category.
        CacheLogicForLocalBrowse.checkAndReloadQKeypointTree(courseId, Filter.ERROR);
    }

    /**
     * 收藏信息有更新时，调用更新的接口
     */
    private void onCollectVersionUpdate(int courseId, int userId, CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        if (0 >= localCourseVersion.getCollectVersion() ||
                0 >= serverCourseVersion.getCollectVersion() ||
                localCourseVersion.getCollectVersion() == serverCourseVersion.getCollectVersion()) {
            return;
        }

        UniDbProxy.getInstance().onCollectUpdate(courseId, userId);
        CacheLogicForLocalBrowse.checkAndReloadQKeypointTree(courseId, Filter.COLLECT);
    }

    /**
     * 笔记信息有更新时，调用更新的接口
     */
    private void onNoteVersionUpdate(int courseId, int userId, CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        if (0 >= localCourseVersion.getNoteVersion() ||
                0 >= serverCourseVersion.getNoteVersion() ||
                localCourseVersion.getNoteVersion() == serverCourseVersion.getNoteVersion()) {
            return;
        }

        // The note memory cache is cleared before the sync starts, so it stays empty even if the
        // sync fails.
        DataSource.getInstance().getMemStore().clearNoteCache();
        // 同步失败时保留本地的笔记版本，以便下次再次进行笔记更新
        if (!onNoteUpdate(courseId, userId, localCourseVersion.getNoteVersion())) {
            serverCourseVersion.setNoteVersion(localCourseVersion.getNoteVersion());
        }
        // The notes keypoint tree is reloaded whether or not the sync succeeded.
        CacheLogicForLocalBrowse.checkAndReloadQKeypointTree(courseId, Filter.NOTES);
    }

    /**
     * 可选知识点有更新时，调用更新的接口
     */
    private void onOptionalKeypointVersionUpdate(int courseId, int userId,
            CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        if (0 >= localCourseVersion.getOptionalKeypointVersion() ||
                0 >= serverCourseVersion.getOptionalKeypointVersion() ||
                localCourseVersion.getOptionalKeypointVersion() ==
                        serverCourseVersion.getOptionalKeypointVersion()) {
            return;
        }

        // No rollback here, so the local optional-keypoint version advances whatever this call
        // clears.
        onOptionalKeypointUpdate(courseId);
    }

    /**
     * 知识点结构有更新时，调用更新的接口
     */
    private void onKeypointTreeVersionUpdate(int courseId, int userId,
            CacheVersion serverCourseVersion,
            CacheVersion localCourseVersion) {
        if (0 >= localCourseVersion.getKeypointTreeVersion() ||
                0 >= serverCourseVersion.getKeypointTreeVersion() ||
                localCourseVersion.getKeypointTreeVersion() ==
                        serverCourseVersion.getKeypointTreeVersion()) {
            return;
        }

        L.e("liqiang", "keypoint-tree: %d -> %d",
                localCourseVersion.getKeypointTreeVersion(), serverCourseVersion.getKeypointTreeVersion());
        // A keypoint tree change clears all user-level data, not only this course's, and
        // broadcasts RELOAD_COURSE.
        onCourseKeypointTreeUpdateWithBroadcast(courseId);
    }

    /**
     * 同步笔记数据
     *
     * @return 是否同步成功
     */
    public boolean onNoteUpdate(int courseId, int userId, long localVersion) {
        try {
            int[] ids = CollectionUtils.toIntArray(new NoteSyncApi(courseId, localVersion).syncCall(null));
            UniDbProxy.getInstance().onNoteUpdate(courseId, userId, ids);
            return true;
        } catch (ApiException e) {
            L.e(this, e);
        } catch (RequestAbortedException e) {
            L.e(this, e);
        }
        return false;
    }

    /**
     * 知识点默认选中状态有更新时，调用更新的接口
     */
    public void onOptionalKeypointUpdate(int courseId) {
        // Drops this course's stored optional keypoints, the course-set count built from them, and
        // the cached home keypoint tree so it is rebuilt.
        getPrefStore().clearOptionalKeypoint(courseId);
        getPrefStore().clearCourseSetOptionalKeypointCount();
        KeypointLogic.getInstance().clearHomeKeypointTree(courseId);
    }

    /**
     * 知识点结构更新时，调用更新的接口
     */
    public void onCourseSetKeypointTreesUpdate(CourseWithConfig[] courses) {
        // 课程知识点都变化了，因此对于用户级别的都更新
        onUserClearData();
        // User data is cleared once up front, then each course's tree data is reset; unlike the
        // single-course variant, no broadcast is sent.
        for (CourseWithConfig course : courses) {
            onCourseKeypointTreeUpdate(course.getId());
        }
    }

    /**
     * 知识点结构更新时，调用更新的接口
     */
    public void onCourseKeypointTreeUpdateWithBroadcast(int courseId) {
        // 课程知识点都变化了，因此对于用户级别的都更新
        onUserClearData();
        onCourseKeypointTreeUpdate(courseId);
        // The broadcast goes through whichever activity UniRuntime reports as current at call
        // time.
        UniRuntime.getInstance().getCurrentActivity().getContextDelegate().sendLocalBroadcast(
                BroadcastConst.RELOAD_COURSE);
    }

    /**
     * Shared by both tree-update entry points. It drops course data through the proxy, clears the
     * quiz course cache and removes the stored keypoint tree key for the course.
     */
    private void onCourseKeypointTreeUpdate(int courseId) {
        UniDbProxy.getInstance().onCourseUpdate(courseId);

        CourseLogic.getInstance().clearQuizCourseLocalCache();

        getPrefStore().clearCourseKeypointTree(courseId);
    }

    /**
     * 课程集合级别的版本检查
     */
    private void checkCourseSetCache(int userId, CacheVersion serverCourseSetVersion,
            CacheVersion localCourseSetVersion) {
        // 开关版本变化时暂不处理
        if(0 < localCourseSetVersion.getSwitchVersion()
                && 0 < serverCourseSetVersion.getSwitchVersion()
                && localCourseSetVersion.getSwitchVersion()
                        != serverCourseSetVersion.getSwitchVersion()){
        }

        // 对于诊断开关版本的更新
        if (0 < localCourseSetVersion.getQuizSwitchVersion() &&
                0 < serverCourseSetVersion.getQuizSwitchVersion() &&
                localCourseSetVersion.getQuizSwitchVersion() <
                        serverCourseSetVersion.getQuizSwitchVersion()) {
            // The quiz switch uses a strict less-than rather than the course handlers' not-equal
            // test. Only a server version above the local one, with both positive, clears quiz
            // data and broadcasts UPDATE_QUIZ; for example, local 3 and server 2 does nothing.
            onQuizUpdate(userId);
            UniRuntime.getInstance().getCurrentActivity().getContextDelegate().sendLocalBroadcast(BroadcastConst.UPDATE_QUIZ);
        }

        // 对于消息
        if (0 < serverCourseSetVersion.getMessageVersion() &&
                localCourseSetVersion.getMessageVersion() < serverCourseSetVersion.getMessageVersion()) {
            // Messages need only a positive server version above the local one, so a local 0 still
            // triggers the fetch (local 0, server 1 fetches). The notifications, unread count and
            // inviter ids are applied only in onSuccess.
            new GetMergeMessageApi() {
                @Override
                protected void onSuccess(MergeMessage message) {
                    updateNotification(message.getNotifications());
                    updateUnreadMessageCount(message.getUnreadMessageNum());
                    updateFriendNewIds(message.getInviterIds());
                }
            }.call(UniRuntime.getInstance().getCurrentActivity());
        }
    }

    /**
     * Compares the lists as sets: if each contains all of the other, nothing changes, regardless
     * of order or duplicates. A missing local list always counts as a change. Only on a change is
     * the list stored and UPDATE_NOTIFICATIONS broadcast.
     */
    private void updateNotification(List<Notification> notifications) {
        List<Notification> localNotification = DataSource.getInstance().getPrefStore().getLatestNotiInfo();
        boolean needUpdate = false;
        if (localNotification == null) {
            needUpdate = true;
        } else {
            if (!localNotification.containsAll(notifications)
                    || !notifications.containsAll(localNotification)) {
                needUpdate = true;
            }
        }

        if (needUpdate) {
            DataSource.getInstance().getPrefStore().setLatestNotiInfo(notifications);
            UniRuntime.getInstance().getCurrentActivity().getContextDelegate().sendLocalBroadcast(BroadcastConst.UPDATE_NOTIFICATIONS);
        }
    }

    public void updateUnreadMessageCount(Integer unreadMessageNum) {
        // 对于消息数字的更改
        boolean messageCountChanged = CommonLogic.getInstance().checkNotifyMessageChanged(unreadMessageNum);
        // CommonLogic decides whether the count differs; the broadcast goes out only when it
        // returns true.
        if (messageCountChanged) {
            UniRuntime.getInstance().getCurrentActivity().getContextDelegate().sendLocalBroadcast(BroadcastConst.UPDATE_UNREAD_MESSAGE_COUNT);
        }
    }

    /**
     * 更新新加入小伙伴的ids
     *
     * @param inviterIds 新的邀请人的id列表
     */
    private void updateFriendNewIds(List<Integer> inviterIds) {
        // Runs only when AppConfig.isGaokao() is true.
        if (AppConfig.getInstance().isGaokao()) {
            List<Integer> localFriendNewIds = getPrefStore().getFriendNewIds();
            boolean changed = false;
            // changed is true only when some server id is missing from the local list. A list that
            // only lost ids is still saved and broadcast, but with changed false. For example,
            // local [1,2] and server [2] saves [2] with false, while local [1] and server [1,3]
            // gives true. Two empty lists return early.
            if (!CollectionUtils.isEmpty(localFriendNewIds)) {
                if (localFriendNewIds.containsAll(inviterIds)
                        && inviterIds.containsAll(localFriendNewIds)) {
                    return;
                }
                for (Integer inviterId : inviterIds) {
                    if (!localFriendNewIds.contains(inviterId)) {
                        changed = true;
                        break;
                    }
                }
            } else if (!CollectionUtils.isEmpty(inviterIds)) {
                changed = true;
            } else {
                return;
            }
            // Reached only when the lists differ as sets, or when local is empty and the server
            // list is not.
            getPrefStore().setFriendNewIds(inviterIds);
            CommonLogic.getInstance().checkNotifyFriendNewIdsChanged(changed);
            UniRuntime.getInstance().getCurrentActivity().getContextDelegate()
                    .sendLocalBroadcast(BroadcastConst.UPDATE_FRIEND_NEW_IDS);
        }
    }

    /**
     * 用户测试数据更新时，调用更新的接口
     *
     * @param userId 用户ID
     */
    public void onQuizUpdate(int userId) {
        // Clears the whole memory cache and the stored settings before the proxy resets this
        // user's quiz data.
        getMemStore().clearMemCache();

        getPrefStore().clearSettingInfo();

        UniDbProxy.getInstance().onQuizUpdate(userId);
    }

    /**
     * 用户测试数据更新时，调用更新的接口
     */
    public void onQuizUpdateInProfile() {
        // Lighter than onQuizUpdate: memory and database are left alone, and only the settings and
        // the current course's home keypoint tree are dropped.
        getPrefStore().clearSettingInfo();
        int courseId = getPrefStore().getCurrentCourseId();
        KeypointLogic.getInstance().clearHomeKeypointTree(courseId);
    }

    /**
     * 全局信息有更新时，调用更新的接口
     *
     * @param courseId 课程ID
     * @return 是否成功
     */
    private synchronized boolean onGlobalUpdate(int courseId, CacheVersion cacheVersion) {
        // 已有全局更新在进行时直接返回
        if (isGlobalUpdating) {
            return false;
        }
        // Set while holding the object lock, and reset in finally on every exit path, including
        // failure.
        isGlobalUpdating = true;

        // The memory cache is cleared before the request, so it stays empty even if the sync
        // fails.
        getMemStore().clearMemCache();

        try {
            // Requests the changes since the local global version. Each section of the reply is
            // optional and is handled only when present.
            SyncData syncData = new CacheSyncApi(courseId, cacheVersion.getGlobalVersion()).syncCall(null);
            SyncItem allData = syncData.getAllData();
            // A discard flag on the whole-data section resets the course's global data through the
            // proxy.
            if (null != allData && allData.isDiscard()) {
                UniDbProxy.getInstance().onGlobalUpdate(courseId);
            }

            SyncItem questionData = syncData.getQuestionData();
            if (null != questionData) {
                // The question and keypoint sections are both forwarded with their discard flag
                // and their diff, leaving the proxy to apply them.
                UniDbProxy.getInstance().onQuestionUpdate(
                        courseId, questionData.isDiscard(), questionData.getDiff());
            }

            // 更新keypoint，即更新详细知识点信息
            SyncItem keypointData = syncData.getKeypointData();
            if (null != keypointData) {
                UniDbProxy.getInstance().onKeypointUpdate(
                        courseId, keypointData.isDiscard(), keypointData.getDiff());
            }

            // keypoint structure 的变化在此不做处理
            SyncItem keypointTreeData = syncData.getKeypointTreeData();
            if (null != keypointTreeData && keypointTreeData.isDiscard()) {
            }

            // 更新课程信息
            SyncItem courseData = syncData.getCourseData();
            // A discarded course section resets course data, removes the stored keypoint tree key
            // and tells the UI to reload the course.
            if (null != courseData && courseData.isDiscard()) {
                UniDbProxy.getInstance().onCourseUpdate(courseId);

                // 这里更新课程，因此应该清除掉历史对应的Key
                getPrefStore().clearCourseKeypointTree(courseId);

                UniRuntime.getInstance().getCurrentActivity().getContextDelegate()
                        .sendLocalBroadcast(BroadcastConst.RELOAD_COURSE);
            }

            // 试卷列表的变化在此不做处理
            SyncItem paperListData = syncData.getPaperListData();
            if (null != paperListData && paperListData.isDiscard()) {
            }

        } catch (Exception e) {
            // Any exception, including a null reply, is logged and reported as failure, which
            // makes onGlobalVersionUpdate keep the old global version.
            L.e(this, e);
            return false;
        } finally {
            isGlobalUpdating = false;
        }

        return true;
    }

    /**
     * 用户级别缓存数据更新
     */
    public void onUserClearData() {
        // 更新DB
        UniDbProxy.getInstance().onUserClearData();

        // 更新本地一些其他缓存
        getDatasource().clearUserCache();
    }

    public CacheVersion getLocalCacheVersion(int courseId) {
        // Reads only from MemStore; the database copy written by saveCacheVersion is not read
        // here.
        return getMemStore().getCacheVersion(courseId);
    }

    public CacheVersion getLocalCourseSetCacheVersion() {
        return getMemStore().getCacheVersion(COURSE_ID_SPECIAL);
    }

    public void saveCacheVersion(int courseId, CacheVersion cacheVersion) {
        // Writes the database row for the logged-in user first, then the memory copy. If no user
        // is logged in, neither is written and the exception is only logged.
        try {
            getDbStore().getCacheVersionTable().setCacheVersion(courseId,
                    UserLogic.getInstance().getUserId(), cacheVersion);
            getMemStore().setCacheVersion(courseId, cacheVersion);
        } catch (NotLoginException e) {
            L.e(this, e);
        }
    }

    private void saveCacheVersionIfNeeded(int courseId, CacheVersion serverVersion) {
        // Merges rather than replaces: only keys the server sends with a positive, different value
        // are copied into the local record from MemStore, which is changed in place and then
        // saved. For example, local {note 3, error 5} and server {note 4, error 0} becomes {note
        // 4, error 5}.
        CacheVersion localVersion = getMemStore().getCacheVersion(courseId);
        if (null == localVersion || !localVersion.equals(serverVersion)) {
            if (modifyCacheVersion(localVersion, serverVersion)) {
                saveCacheVersion(courseId, localVersion);
            }
        }
    }

    /**
     * 修改有变化过的版本号
     *
     * @param modifyee 被修改的版本
     * @param modifier 修改者
     * @return 是否有修改过
     */
    private boolean modifyCacheVersion(CacheVersion modifyee, CacheVersion modifier) {
        boolean modified = false;
        Set<String> keys = modifier.keys();
        // An empty key set from the server counts as no change.
        if (CollectionUtils.isEmpty(keys)) {
            return modified;
        }
        for (String key : keys) {
            long version = modifier.getVersion(key);
            // Rolled-back keys equal the local value and fail the inequality; zero or negative
            // server values are skipped too.
            if (0 < version && modifyee.getVersion(key) != version) {
                modifyee.setVersion(key, version);
                modified = true;
            }
        }
        return modified;
    }

    /**
     * These overrides cast the inherited store types to this app's classes, so calls such as
     * getCacheVersion and clearOptionalKeypoint compile.
     */
    @Override
    protected MemStore getMemStore() {
        return (MemStore) super.getMemStore();
    }

    @Override
    protected PrefStore getPrefStore() {
        return (PrefStore) super.getPrefStore();
    }

    @Override
    protected DbStore getDbStore() {
        return (DbStore) super.getDbStore();
    }
}
