/*
 * Applies the result of a finished question request straight to QuestionStateTable, then moves the
 * local CacheVersion forward when the server is exactly one step ahead. Callers pass the course,
 * the user and a version pair whose second element is used as the server's version. The check
 * methods map each request to a state kind and the version keys it touches, and apply does the
 * write and the version step. The reload methods instead send local broadcasts so screens reload.
 */
package com.vallenix.android.gaokao.logic;

import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.api.IQuestionApi;
import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.api.ListCategoriesApi.Filter;
import com.vallenix.android.gaokao.broadcast.intent.UpdateCollectIntent;
import com.vallenix.android.gaokao.broadcast.intent.UpdateNoteIntent;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.data.CacheVersion;
import com.vallenix.android.gaokao.storage.QuestionStateTable;
import com.vallenix.android.gaokao.storage.UniDbProxy;

import java.util.Collections;

/**
 * 题目类请求成功后就地更新本地的题目状态。服务器的版本只比本地多 1 时，这一步就是全部的变化，
 * 本地版本随之前进，之后的版本检查不再整类清掉重载。
 */
class CacheLogicForLocalBrowse {

    /** 提交或保存作答：该题的作答统计作废 */
    static void checkExerciseCache(int courseId, int userId, AbstractApi api, Object result,
            Pair<CacheVersion, CacheVersion> pair) {
        // The api must implement IQuestionApi; its question id picks the row whose meta state is
        // dropped, and three answer-related keys are checked.
        int qid = ((IQuestionApi) api).getQuestionId();
        apply(courseId, userId, QuestionStateTable.KIND_META, qid, null, pair.second,
                CacheVersion.KEY_LAST_ANSWER, CacheVersion.KEY_LAST_COMMIT, CacheVersion.KEY_ERROR);
    }

    /** 移除错题、收藏或取消、加改删笔记后更新该题的状态 */
    static void checkQKeypointCache(int courseId, int userId, int qid, Filter filter, boolean added,
            Pair<CacheVersion, CacheVersion> pair) {
        if (filter == Filter.COLLECT) {
            // The collect state is stored as the text form of added, either true or false.
            apply(courseId, userId, QuestionStateTable.KIND_COLLECT, qid, String.valueOf(added), pair.second,
                    CacheVersion.KEY_COLLECT);
        } else if (filter == Filter.NOTES) {
            // 新笔记的内容只在服务器上，删掉本地的等下次同步；删除后记为没有笔记
            apply(courseId, userId, QuestionStateTable.KIND_NOTE, qid, added ? null : "", pair.second,
                    CacheVersion.KEY_NOTE);
        } else {
            // Any other filter is handled as the error list: the question's meta state is dropped
            // and only KEY_ERROR is checked.
            apply(courseId, userId, QuestionStateTable.KIND_META, qid, null, pair.second, CacheVersion.KEY_ERROR);
        }
    }

    /** 作答记录整体变了：通知界面重新加载 */
    static void checkAndReloadExerciseHistory(int courseId) {
        send(new BroadcastIntent(BroadcastConst.UPDATE_EXERCISE));
    }

    /** 某类题目的本地状态已被清掉：通知界面重新加载 */
    static void checkAndReloadQKeypointTree(int courseId, Filter filter) {
        // Collect and notes have their own intent classes; every other filter maps to the
        // question-meta broadcast.
        send(filter == Filter.COLLECT ? new UpdateCollectIntent()
                : filter == Filter.NOTES ? new UpdateNoteIntent()
                : new BroadcastIntent(BroadcastConst.UPDATE_QUESTION_META));
    }

    /** value 为 null 时删掉该题的状态 */
    private static void apply(int courseId, int userId, String kind, int qid, String value,
            CacheVersion server, String... keys) {
        QuestionStateTable table = UniDbProxy.getInstance().getQuestionStateTable();
        if (value == null) {
            // Removal is a one-element batch delete scoped to this user, course and kind.
            table.delete(userId, courseId, kind, new int[]{qid});
        } else {
            table.set(userId, courseId, kind, Collections.singletonMap(qid, value));
        }
        CacheVersion local = CacheLogic.getInstance().getLocalCacheVersion(courseId);
        boolean advanced = false;
        for (String key : keys) {
            long version = local.getVersion(key);
            // A key advances only if it is already known (above 0) and the server is exactly one
            // ahead: local 5 with server 6 becomes 6, while server 8 leaves 5 in place for the
            // later version check.
            if (version > 0 && server.getVersion(key) == version + 1) {
                local.setVersion(key, version + 1);
                advanced = true;
            }
        }
        if (advanced) {
            // Saved once after the loop, and only when some key moved, so unchanged versions cost
            // no write.
            CacheLogic.getInstance().saveCacheVersion(courseId, local);
        }
    }

    private static void send(BroadcastIntent intent) {
        // LocalBroadcastManager delivers the intent only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(FbApplication.getInstance()).sendBroadcast(intent.getWrappedIntent());
    }
}
