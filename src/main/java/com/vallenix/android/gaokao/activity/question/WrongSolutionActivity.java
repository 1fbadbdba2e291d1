/*
 * Shows the solutions of a keypoint's wrong questions, always in solution mode with the user's
 * answers and the ERROR category filter, by overriding hooks of the browse-solution base screen.
 * Clicks on the bottom bar reach solutionBarDelegate, which logs each one and then opens the seek
 * or more dialog, toggles collection, or removes the current question. A removal first deletes the
 * question on the server. It then broadcasts the change, cuts the same index out of both
 * userAnswers and solutionPrefetcher so they stay aligned, and rebuilds the pager adapter. The
 * question count is read from solutionPrefetcher, so it shrinks after each removal.
 */
package com.vallenix.android.gaokao.activity.question;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.api.ListCategoriesApi;
import com.vallenix.android.gaokao.api.question.solution.DeleteErrorQuestionApi;
import com.vallenix.android.gaokao.broadcast.intent.WrongQuestionIntent;
import com.vallenix.android.gaokao.data.question.UserAnswer;
import com.vallenix.android.gaokao.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaokao.ui.bar.QuestionBar;
import com.vallenix.android.gaokao.ui.bar.WrongSolutionBar;
import com.vallenix.android.gaokao.ui.question.QuestionPanel;

/**
 * 错题回顾的解析界面。相较于BrowseAnswerSolutionActivity主要区别是：
 * - 底部按钮的不同，是特有的去除按钮。
 * - viewPager支持动态去除题目。
 *
 */
public class WrongSolutionActivity extends BrowseAnswerSolutionActivity {

    @ViewId(R.id.solution_bar)
    private WrongSolutionBar solutionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hooks the bar's clicks up to solutionBarDelegate, declared at the end of the class.
        solutionBarDelegate.delegate(solutionBar);
    }

    // ================= override.

    @Override
    protected void onBrowseAgain(boolean needReload) {
        // The click is logged before the base class handles browsing again.
        getStatistics().logErrorSolutionBrowseAgainClick();
        super.onBrowseAgain(needReload);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_solution;
    }

    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(int index) {
        // Every index gets SOLUTION mode, whatever its position.
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getQuestionTitle() {
        // The title is the keypoint name followed by the wrong-questions suffix string.
        return getKeypoint().getName() + getString(R.string.error_questions);
    }

    @Override
    protected String getBrowseType() {
        return "wrong";
    }

    @Override
    protected void renderSolutionBar() {
        // The bar shows the collected state of the page the pager is on now.
        solutionBar.render(isQuestionCollected(viewPager.getCurrentItem()));
    }

    /**
     * Returns a copy one element shorter with the element at index dropped, built by copying the
     * parts before and after it. For length 5 and index 2, elements 0–1 go to 0–1 and elements 3–4
     * go to 2–3. index must lie in 0..length-1, and an empty array fails when a length of -1 is
     * allocated.
     */
    private static UserAnswer[] removeUserAnswer(UserAnswer[] userAnswers, int index) {
        UserAnswer[] ret = new UserAnswer[userAnswers.length - 1];
        System.arraycopy(userAnswers, 0, ret, 0, index);
        System.arraycopy(userAnswers, index + 1, ret, index, userAnswers.length - (index + 1));
        return ret;
    }

    @Override
    protected int getTotalQuestionIndexCount() {
        // Counted from the prefetcher rather than a fixed number, so the total drops after each
        // removal.
        return solutionPrefetcher.size();
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        return true;
    }

    @Override
    protected String getBrowseFromStartTip() {
        return getString(R.string.browse_error_again_tip);
    }

    @Override
    protected boolean needReloadWhenBrowseAgain() {
        return true;
    }

    @Override
    protected boolean showUserAnswer() {
        return true;
    }

    @Override
    protected boolean showUserTime() {
        return false;
    }

    @Override
    protected boolean hasRemainedQuestions() {
        return true;
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.ERROR;
    }

    @Override
    protected String getStatPage() {
        return "我的错题解析";
    }

    /**
     * Bar callbacks for this screen; each button handler logs its label before it acts.
     */
    private QuestionBar.QuestionBarDelegate solutionBarDelegate = new QuestionBar.QuestionBarDelegate() {

        @Override
        public void onBackClick() {
            getStatistics().logErrorSolutionBarButtonClick("返回");
            onBackPressed();
        }

        // The scratch, answer-card and time buttons have no action on this screen.
        @Override
        public void onScratchClick() {
        }

        @Override
        public void onAnswerCardClick() {
        }

        @Override
        public void onTimeClick() {
        }

        @Override
        public void onBrowseProgressClick(int index) {
            getStatistics().logErrorSolutionBarButtonClick("浏览进度");
            showPageSeekDialog(index);
        }

        @Override
        public void onMoreClick(int x) {
            getStatistics().logErrorSolutionBarButtonClick("更多设置");
            showMoreDialog(x);
        }

        @Override
        public void onRemoveClick() {
            getStatistics().logErrorSolutionBarButtonClick("移除题目");

            // Captured before the request, so the removal applies to the page shown at click time
            // even if the user swipes while waiting.
            final int index = viewPager.getCurrentItem();

            // 只剩一道题时，移除成功后直接结束界面
            boolean toBeEmpty = solutionPrefetcher.size() <= 1;

            // The server delete comes first and the local lists change only in onSuccess, so a
            // failed request leaves the pager as it was.
            new DeleteErrorQuestionApi(getCourseId(), getQuestionId(index)) {
                @Override
                protected void onSuccess(Void content) {
                    // Tells local listeners that this keypoint's wrong-question list has changed.
                    mContextDelegate.sendLocalBroadcast(new WrongQuestionIntent(getKeypoint().getId()));

                    UIUtils.toast(R.string.tip_question_removed);

                    if (toBeEmpty) {
                        UIUtils.toast(R.string.no_more_wrong_questions);
                        finish();
                        return;
                    }

                    // userAnswers and the prefetcher are trimmed at the same index, so answer i
                    // still belongs to question i.
                    userAnswers = removeUserAnswer(userAnswers, index);
                    solutionPrefetcher.remove(index, QuestionWithSolution.class);
                    // 移除的是最后一题时，需要将位置退回到新的最后一题
                    int dstIndex = index;
                    // For 3 questions with index 2 removed, the size becomes 2 and dstIndex is
                    // clamped to 1. Removing index 0 keeps dstIndex 0, which now shows the former
                    // second question.
                    if (dstIndex > solutionPrefetcher.size() - 1) {
                        dstIndex = solutionPrefetcher.size() - 1;
                    }
                    // A fresh adapter is set because the page count changed, then the pager moves
                    // to dstIndex.
                    viewPager.setAdapter(new InnerAdapter());
                    viewPager.setCurrentItem(dstIndex);
                }

                @Override
                protected void onFailed(ApiException e) {
                    L.e(this, e);
                    UIUtils.toast("移除失败");
                }
            }.call(null);
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logErrorSolutionBarButtonClick("收藏");

            // The bar is re-rendered at once with the new state, before collectOrUnCollectQuestion
            // runs.
            solutionBar.render(isCollected);

            collectOrUnCollectQuestion(isCollected);
        }
    };

}
