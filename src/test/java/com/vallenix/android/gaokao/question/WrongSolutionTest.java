/*
 * Drives the wrong-question review screen against a stub server. Three wrong answers on keypoint
 * 101 put questions 1011 to 1013 into the error list. The activity is then opened for that
 * keypoint and its pager and solution bar are inspected. One test removes and collects questions
 * until none remain, checking broadcasts, progress text and the server's error and collect lists.
 * Another checks that the page reached is restored on reopening, limited to what remains, and that
 * "browse again" restarts at the first page. A third checks SolutionTable ordering and
 * invalidation. open() must follow submitThreeWrong, since it finds the keypoint among the error
 * categories.
 */
package com.vallenix.android.gaokao.question;

import static com.vallenix.android.gaokao.constant.BroadcastConst.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.question.BrowseAnswerSolutionActivity;
import com.vallenix.android.gaokao.activity.question.WrongSolutionActivity;
import com.vallenix.android.gaokao.api.ListCategoriesApi;
import com.vallenix.android.gaokao.api.question.IncrSubmitExerciseApi;
import com.vallenix.android.gaokao.api.question.solution.DeleteErrorQuestionApi;
import com.vallenix.android.gaokao.constant.ArgumentConst;
import com.vallenix.android.gaokao.data.keypoint.Keypoint;
import com.vallenix.android.gaokao.data.question.UserAnswer;
import com.vallenix.android.gaokao.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaokao.storage.UniDbProxy;
import com.vallenix.android.gaokao.storage.sensitive.SolutionTable;
import com.vallenix.android.gaokao.ui.question.QuestionPanel;
import com.vallenix.android.gaokao.sync.SyncTestBase;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.stub.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** 错题回顾：一个知识点的错题逐页看、移除、收藏，看到第几页下次接着看；解析缓存 */
@RunWith(RobolectricTestRunner.class)
public class WrongSolutionTest extends SyncTestBase {

    /** 函数 (101) 的三道题，像练习界面那样各交一个错答案：A、C、D（正确为 C、B、A），服务器判进错题 */
    private void submitThreeWrong() throws Exception {
        // Answer i is sent for question 1011 + i, so 1011, 1012 and 1013 receive "0", "2" and "3"
        // in that order.
        String[] answers = {"0", "2", "3"};
        for (int i = 0; i < 3; i++) {
            new IncrSubmitExerciseApi(1, 7, new UserAnswer(1011 + i, answers[i], 20)).syncCall(null);
        }
    }

    private ActivityController<WrongSolutionActivity> open() throws Exception {
        Keypoint keypoint = null;
        // Keeps the category whose id is 101, if any, and stays null when the error filter returns
        // no such category.
        for (Keypoint k : new ListCategoriesApi(1, ListCategoriesApi.Filter.ERROR).syncCall(null)) {
            keypoint = k.getId() == 101 ? k : keypoint;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrongSolutionActivity.class)
                .putExtra(ArgumentConst.COURSE_ID, 1).putExtra(ArgumentConst.CATEGORY, JsonMapper.writeValue(keypoint));
        final ActivityController<WrongSolutionActivity> c = Robolectric.buildActivity(WrongSolutionActivity.class, intent).setup();
        // Returns only once the adapter exists and the current page shows content, so callers can
        // read the pager straight away.
        waitFor(() -> pager(c.get()).getAdapter() != null && content(page(c.get(), pager(c.get()).getCurrentItem())) != null);
        return c;
    }

    private static ViewPager pager(WrongSolutionActivity a) {
        return (ViewPager) a.findViewById(R.id.pager);
    }

    /** 第 i 页（另建一份，内容与分页里的相同） */
    private static QuestionPanel page(WrongSolutionActivity a, int i) {
        // The throwaway FrameLayout parent leaves the pager's own children untouched, so
        // assertions do not depend on which panels the pager has kept.
        return (QuestionPanel) pager(a).getAdapter().instantiateItem(new FrameLayout(a), i);
    }

    private static String content(QuestionPanel p) {
        return ((FUbbView) p.findViewById(R.id.ubb_content)).getUbb();
    }

    private static View bar(WrongSolutionActivity a) {
        return a.findViewById(R.id.solution_bar);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void clickAndWait(final WrongSolutionActivity a, int id, final int count) throws Exception {
        a.findViewById(id).performClick();
        // Done when the adapter count reaches count or the activity is finishing; the finishing
        // case covers removing the last question, when the screen closes instead of shrinking to
        // zero pages.
        waitFor(() -> a.isFinishing() || pager(a).getAdapter().getCount() == count);
    }

    @Test
    public void reviewRemoveCollectUntilNoneLeft() throws Exception {
        submitThreeWrong();
        WrongSolutionActivity a = open().get();
        assertEquals("函数错题", a.getTitle().toString());
        assertEquals(3, pager(a).getAdapter().getCount());
        assertEquals("1/3", text(bar(a), R.id.text_progress));
        QuestionPanel first = page(a, 0);
        // Page 0 shows the first question of the course's first keypoint in the server state.
        assertEquals(server.state().course(1).keypoints.get(0).questions.get(0).content, content(first));
        assertEquals("你的答案：A　正确答案：C", text(first, R.id.text_answer));
        // The solution body starts hidden on the page.
        assertEquals(View.GONE, first.findViewById(R.id.ubb_solution).getVisibility());
        // By now, opening the screen has put question 1013's solution into SolutionTable under the
        // key pair (12, 1).
        assertNotNull(UniDbProxy.getInstance().getSolutionTable().get(12, 1, new int[]{1013})[0]);

        // 移除中间那道：发广播，页和作答仍对得上
        pager(a).setCurrentItem(1);
        // Lets the page change settle before the remove click acts on index 1.
        StartApp.idle(0.2);
        // Removing index 1, question 1012, leaves two pages, sends one WRONG_QUESTION broadcast
        // and leaves the server errors as [1011, 1013].
        clickAndWait(a, R.id.text_remove, 2);
        assertEquals(1, Collections.frequency(broadcasts, WRONG_QUESTION));
        assertEquals("[1011, 1013]", routes.errors(user.id, 1).toString());
        // The current index stays at 1, which now holds 1013, so progress reads 2/2 and each page
        // still pairs with its own answer.
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals("2/2", text(bar(a), R.id.text_progress));
        assertEquals("你的答案：D　正确答案：A", text(page(a, 1), R.id.text_answer));
        assertEquals("你的答案：A　正确答案：C", text(page(a, 0), R.id.text_answer));

        a.findViewById(R.id.text_collect).performClick();
        // Collecting 1013 is confirmed both on the server and by the bar label.
        waitFor(() -> routes.collects(user.id, 1).contains(1013) && text(bar(a), R.id.text_collect).equals("已收藏"));

        // 移除最后一页后回到新的最后一页；最后一道移除后结束
        clickAndWait(a, R.id.text_remove, 1);
        assertEquals(0, pager(a).getCurrentItem());
        assertEquals("收藏", text(bar(a), R.id.text_collect));
        // The third removal closes the screen with a toast; three removals give three broadcasts
        // and an empty server error list.
        clickAndWait(a, R.id.text_remove, 0);
        assertTrue(a.isFinishing());
        assertEquals("这个知识点没有错题了", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Collections.frequency(broadcasts, WRONG_QUESTION));
        assertTrue(routes.errors(user.id, 1).isEmpty());
    }

    @Test
    public void reachedPageIsRestoredWithinWhatRemainsAndBrowseAgainStartsOver() throws Exception {
        submitThreeWrong();
        ActivityController<WrongSolutionActivity> c = open();
        // Index 2 is the third and last question.
        pager(c.get()).setCurrentItem(2);
        StartApp.idle(0.2);
        c.pause().stop().destroy();

        // After the full teardown, a new activity still opens at index 2, so the position outlives
        // the activity.
        WrongSolutionActivity a = open().get();
        assertEquals(2, pager(a).getCurrentItem());
        // Deleting 1012 on the server leaves two questions, so the remembered index 2 no longer
        // exists.
        new DeleteErrorQuestionApi(1, 1012).syncCall(null);
        a.finish();

        final WrongSolutionActivity b = open().get();
        // The reopened screen falls back to index 1, the new last page, and shows 2/2.
        assertEquals(1, pager(b).getCurrentItem());
        assertEquals("2/2", text(bar(b), R.id.text_progress));

        b.findViewById(R.id.text_more).performClick();
        DialogFragment more = (DialogFragment) b.getSupportFragmentManager()
                .findFragmentByTag(BrowseAnswerSolutionActivity.MoreDialog.class.getName());
        // "Browse again" in the more dialog moves back to index 0 and shows a toast.
        more.getDialog().findViewById(R.id.text_browse_again).performClick();
        waitFor(() -> pager(b).getCurrentItem() == 0 && "1/2".equals(text(bar(b), R.id.text_progress)));
        assertEquals("从第一道错题重新开始", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void solutionTableKeepsRequestedOrderAndDropsUpdatedRows() {
        SolutionTable table = UniDbProxy.getInstance().getSolutionTable();
        // Stores 1011 and 1012 under (12, 1); the null in the middle of the array stores nothing.
        table.set(12, 1, new QuestionWithSolution[]{solution(1011), null, solution(1012)});
        table.set(12, 2, solution(1011));
        // Results follow the requested id order, not the stored order, with null for an id never
        // stored (999) and for a different first key (13).
        QuestionWithSolution[] got = table.get(12, 1, new int[]{1012, 999, 1011});
        assertEquals(1012, got[0].getId());
        assertNull(got[1]);
        assertEquals(1011, got[2].getId());
        assertNull(table.get(13, 1, new int[]{1011})[0]);

        // onQuestionUpdate with second key 1 drops only the listed ids; onGlobalUpdate(1) then
        // drops everything left under 1, while the row stored under second key 2 survives.
        table.onQuestionUpdate(1, new int[]{1011});
        assertNull(table.get(12, 1, new int[]{1011})[0]);
        assertNotNull(table.get(12, 1, new int[]{1012})[0]);
        table.onGlobalUpdate(1);
        assertNull(table.get(12, 1, new int[]{1012})[0]);
        assertEquals(1011, table.get(12, 2, new int[]{1011})[0].getId());
    }

    private static QuestionWithSolution solution(int id) {
        return JsonMapper.readValue("{\"id\":" + id + ",\"content\":\"[p]q[/p]\",\"correctAnswer\":\"0\"}",
                QuestionWithSolution.class);
    }
}
