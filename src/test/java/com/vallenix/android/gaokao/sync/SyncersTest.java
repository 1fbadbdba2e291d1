/*
 * Calls the collect, meta and note syncers directly after changing data on the server through the
 * app's APIs. It then checks the local question state and how many update broadcasts each syncer
 * sent.
 */
package com.vallenix.android.gaokao.sync;

import static com.vallenix.android.gaokao.constant.BroadcastConst.*;
import static org.junit.Assert.*;

import com.vallenix.android.gaokao.api.question.CollectQuestionApi;
import com.vallenix.android.gaokao.api.question.IncrSubmitExerciseApi;
import com.vallenix.android.gaokao.api.question.note.AddNoteApi;
import com.vallenix.android.gaokao.data.question.UserAnswer;
import com.vallenix.android.gaokao.storage.QuestionStateTable;
import com.vallenix.android.gaokao.synchronize.NoteSyncer;
import com.vallenix.android.gaokao.synchronize.QuestionCollectSyncer;
import com.vallenix.android.gaokao.synchronize.QuestionMetaSyncer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SyncersTest extends SyncTestBase {
    /**
     * Question ids each syncer is asked about.
     */
    private static final int[] IDS = {1011, 1012};

    @Test
    public void collectsAndMetaSyncAtMostOncePerHalfHour() throws Exception {
        new CollectQuestionApi(1, 1012).syncCall(null);
        new IncrSubmitExerciseApi(1, 5, new UserAnswer(1011, "0", 3)).syncCall(null);
        QuestionCollectSyncer collects = new QuestionCollectSyncer();
        collects.checkSync(1, IDS, activity.getContextDelegate());
        // The syncer is called twice in a row; the single UPDATE_COLLECT counted below shows the
        // second call did not sync again, and the same holds for meta.
        collects.checkSync(1, IDS, activity.getContextDelegate());
        QuestionMetaSyncer meta = new QuestionMetaSyncer();
        meta.checkSync(1, IDS, activity.getContextDelegate());
        meta.checkSync(1, IDS, activity.getContextDelegate());
        waitFor(() -> broadcasts.contains(UPDATE_COLLECT) && broadcasts.contains(UPDATE_QUESTION_META));
        // 1011 was never collected, and the sync stores "false" for it rather than leaving it
        // empty.
        assertEquals("false", state(QuestionStateTable.KIND_COLLECT, 1011));
        assertEquals("true", state(QuestionStateTable.KIND_COLLECT, 1012));
        assertEquals("{\"answerCount\":1,\"wrongCount\":1}", state(QuestionStateTable.KIND_META, 1011));
        assertEquals(1, Collections.frequency(broadcasts, UPDATE_COLLECT));
        assertEquals(1, Collections.frequency(broadcasts, UPDATE_QUESTION_META));
    }

    @Test
    public void notesSyncEveryTime() throws Exception {
        NoteSyncer notes = new NoteSyncer();
        notes.checkSync(1, IDS, activity.getContextDelegate());
        waitFor(() -> broadcasts.contains(UPDATE_NOTE));
        // After the sync, a question with no note is stored as an empty string.
        assertEquals("", state(QuestionStateTable.KIND_NOTE, 1011));
        new AddNoteApi(1, 1011, "mine").syncCall(null);
        Thread.sleep(5);
        // A second note sync follows the first; unlike collects and meta it runs again, giving the
        // second UPDATE_NOTE counted below.
        notes.checkSync(1, IDS, activity.getContextDelegate());
        waitFor(() -> "mine".equals(state(QuestionStateTable.KIND_NOTE, 1011)));
        assertEquals(2, Collections.frequency(broadcasts, UPDATE_NOTE));
    }
}
