/*
 * Fetches one kind of per-question user state (meta, note or collect) for a course from the
 * server. It writes the result into QuestionStateTable under the current user, then sends a local
 * broadcast so screens reload it. The three public methods differ only in the kind and the
 * broadcast they pass to sync.
 */
package com.vallenix.android.gaokao.logic;

import android.support.v4.app.FragmentActivity;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.gaokao.api.question.GetQuestionStatesApi;
import com.vallenix.android.gaokao.broadcast.intent.UpdateCollectIntent;
import com.vallenix.android.gaokao.broadcast.intent.UpdateNoteIntent;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.storage.QuestionStateTable;
import com.vallenix.android.gaokao.storage.UniDbProxy;

import java.util.Map;

/**
 * 题目上的用户状态：从服务器同步到本地（QuestionStateTable），同步完发广播
 */
public class QuestionLogic extends BaseLogic {
    private static QuestionLogic instance;

    private QuestionLogic() {
    }

    public static QuestionLogic getInstance() {
        if (instance == null) {
            synchronized (QuestionLogic.class) {
                if (instance == null) {
                    instance = new QuestionLogic();
                }
            }
        }
        return instance;
    }

    public void syncQuestionMeta(int courseId, int[] ids, FbContextDelegate contextDelegate) {
        sync(courseId, QuestionStateTable.KIND_META, ids, contextDelegate,
                new BroadcastIntent(BroadcastConst.UPDATE_QUESTION_META));
    }

    public void syncNote(int courseId, int[] ids, FbContextDelegate contextDelegate) {
        sync(courseId, QuestionStateTable.KIND_NOTE, ids, contextDelegate, new UpdateNoteIntent());
    }

    public void syncCollects(int courseId, int[] ids, FbContextDelegate contextDelegate) {
        sync(courseId, QuestionStateTable.KIND_COLLECT, ids, contextDelegate, new UpdateCollectIntent());
    }

    private void sync(final int courseId, final String kind, int[] ids, final FbContextDelegate contextDelegate,
            final BroadcastIntent intent) {
        // An empty or null id list makes no request and sends no broadcast.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // The user id is read before the request, so the result is stored for the user who asked
        // even if the login changes meanwhile.
        final int userId = getCurrentUserId();
        FragmentActivity activity = contextDelegate.getContextActivity();
        new GetQuestionStatesApi(courseId, kind, ids) {
            @Override
            protected void onSuccess(Map<Integer, String> states) {
                // Only ids in the response are written; ids missing from it keep whatever the
                // table already holds.
                UniDbProxy.getInstance().getQuestionStateTable().set(userId, courseId, kind, states);
                contextDelegate.sendLocalBroadcast(intent);
            }
        }.call(activity instanceof FbActivity ? (FbActivity) activity : null);
    }
}
