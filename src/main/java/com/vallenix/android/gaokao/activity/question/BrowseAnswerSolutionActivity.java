/*
 * Pages through the questions of one keypoint, showing one solution per page, for a course and a
 * question category chosen by the subclass. On create it loads in the background the keypoint's
 * question ids for the filter, the ids of every collected question and, when enabled, the user's
 * answers lined up by page. It then installs InnerAdapter and jumps to the saved page or the first
 * one. Each newly shown page saves browse progress, redraws the bar and prefetches missing
 * solutions, reading SolutionTable first and the server second. Pages still waiting for data are
 * redrawn when results arrive.
 */
package com.vallenix.android.gaokao.activity.question;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.GL;
import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.api.ListCategoriesApi;
import com.vallenix.android.gaokao.api.question.CollectQuestionApi;
import com.vallenix.android.gaokao.api.question.GetUserAnswersApi;
import com.vallenix.android.gaokao.api.question.UnCollectQuestionApi;
import com.vallenix.android.gaokao.api.question.solution.GetSolutionsApi;
import com.vallenix.android.gaokao.broadcast.intent.UpdateCollectIntent;
import com.vallenix.android.gaokao.constant.ArgumentConst;
import com.vallenix.android.gaokao.data.keypoint.Keypoint;
import com.vallenix.android.gaokao.data.question.UserAnswer;
import com.vallenix.android.gaokao.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaokao.delegate.context.BaseActivityDelegate;
import com.vallenix.android.gaokao.delegate.context.NoCountDownActivityDelegate;
import com.vallenix.android.gaokao.logic.BrowseLogic;
import com.vallenix.android.gaokao.storage.UniDbProxy;
import com.vallenix.android.gaokao.storage.sensitive.SolutionTable;
import com.vallenix.android.gaokao.ui.bar.QuestionBar;
import com.vallenix.android.gaokao.ui.question.QuestionPanel;
import com.vallenix.android.json.JsonMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一个知识点下某类题目（getFilter()）的解析，每页一道题。启动参数：ArgumentConst.COURSE_ID、
 * ArgumentConst.CATEGORY（知识点的 JSON）；布局里要有 R.id.pager 和 R.id.solution_bar（QuestionBar）。
 */
public abstract class BrowseAnswerSolutionActivity extends BaseActivity {

    /**
     * Argument key for the More dialog's horizontal offset, written by showMoreDialog and read by
     * MoreDialog.
     */
    private static final String ARG_X = "x";

    @ViewId(R.id.pager)
    protected ViewPager viewPager;

    /** 页序和各页的数据；userAnswers 与它按页对齐 */
    protected SolutionPrefetcher solutionPrefetcher = new SolutionPrefetcher(new int[0]);
    /**
     * Starts empty and is replaced together with solutionPrefetcher only after a successful load,
     * so it has one slot per loaded id. Slots stay null when user answers are not shown.
     */
    protected UserAnswer[] userAnswers = new UserAnswer[0];

    private int courseId;
    private Keypoint keypoint;
    /**
     * Ids of the questions the user has collected. It is refilled on each successful load and
     * changed after each successful collect or uncollect call.
     */
    private final Set<Integer> collectedIds = new HashSet<Integer>();
    /**
     * Keeps prefetch tasks from overlapping. It is read and written only in prefetch and in that
     * task's onPostExecute.
     */
    private boolean prefetching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing course id defaults to 0.
        courseId = getIntent().getIntExtra(ArgumentConst.COURSE_ID, 0);
        // The keypoint arrives in the intent as JSON. Its id selects which keypoint's question ids
        // load keeps and keys the saved progress.
        keypoint = JsonMapper.readValue(getIntent().getStringExtra(ArgumentConst.CATEGORY), Keypoint.class);
        setTitle(getQuestionTitle());
        GL.i(getStatPage(), null);
        // The first load may resume from saved progress, unlike a reload triggered from the More
        // dialog.
        load(false);
    }

    /** 看解析时不弹考试倒计时 */
    @Override
    protected BaseActivityDelegate onCreateActivityDelegate() {
        return new NoCountDownActivityDelegate(this);
    }

    // ================= 子类决定的行为

    protected abstract QuestionPanel.Mode getQuestionPanelMode(int index);

    /**
     * Used once, as the screen title in onCreate.
     */
    protected abstract String getQuestionTitle();

    /** BrowseLogic 存浏览进度时用的类型 */
    protected abstract String getBrowseType();

    /** 当前页变化或收藏状态变化后刷新按钮条 */
    protected abstract void renderSolutionBar();

    /**
     * Also the adapter's page count and the upper bound of the seek dialog's range.
     */
    protected abstract int getTotalQuestionIndexCount();

    /**
     * Passed through to every panel's render call.
     */
    protected abstract boolean isSolutionInitCollapse();

    protected abstract String getBrowseFromStartTip();

    /** "更多"里从头再看时是否重新取题目 */
    protected abstract boolean needReloadWhenBrowseAgain();

    /**
     * Also decides whether load requests the user's answers at all.
     */
    protected abstract boolean showUserAnswer();

    protected abstract boolean showUserTime();

    /** 题目是这类里还剩下的题（会变），打开时接着上次看到的那页 */
    protected abstract boolean hasRemainedQuestions();

    /**
     * Chooses which category list load reads this keypoint's question ids from.
     */
    protected abstract ListCategoriesApi.Filter getFilter();

    /** 统计里的页面名 */
    protected abstract String getStatPage();

    // ================= 给子类用

    protected Keypoint getKeypoint() {
        return keypoint;
    }

    protected int getCourseId() {
        return courseId;
    }

    protected int getQuestionId(int index) {
        // Maps a page index to its question id through the current prefetcher's id order.
        return solutionPrefetcher.getId(index);
    }

    protected boolean isQuestionCollected(int index) {
        // Checks against the set that load refills and that collectOrUnCollectQuestion updates.
        return collectedIds.contains(getQuestionId(index));
    }

    protected void onBrowseAgain(boolean needReload) {
        UIUtils.toast(getBrowseFromStartTip());
        // With a reload, ids, collected ids and answers are fetched again and shown from page 0.
        // Without one, the adapter and data are kept and the pager just jumps to page 0.
        if (needReload) {
            load(true);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    protected void showPageSeekDialog(int index) {
        Bundle args = new Bundle();
        args.putInt(ArgumentConst.LAST_PAGE_INDEX, index);
        mContextDelegate.showDialog(PageSeekDialog.class, args);
    }

    protected void showMoreDialog(int x) {
        Bundle args = new Bundle();
        // Used as the dialog window's x position under bottom-left gravity.
        args.putInt(ARG_X, x);
        mContextDelegate.showDialog(MoreDialog.class, args);
    }

    /** 把当前页的题目设为 isCollected，完成后按结果重画按钮条（失败时回到原状态） */
    protected void collectOrUnCollectQuestion(final boolean isCollected) {
        // The id is captured at call time, so the result applies to this question even if the user
        // pages away before the call returns.
        final Integer questionId = getQuestionId(viewPager.getCurrentItem());
        final AbstractApi<?> api = isCollected ? new CollectQuestionApi(courseId, questionId)
                : new UnCollectQuestionApi(courseId, questionId);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    api.syncCall(null);
                    return true;
                } catch (ApiException | RequestAbortedException e) {
                    L.e(BrowseAnswerSolutionActivity.this, e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (!ok) {
                    UIUtils.toast(R.string.tip_collect_failed);
                } else if (isCollected ? collectedIds.add(questionId) : collectedIds.remove(questionId)) {
                    mContextDelegate.sendLocalBroadcast(new UpdateCollectIntent());
                }
                // The bar is redrawn on failure too, so it shows the unchanged state again. It is
                // skipped when the screen is finishing or no questions are loaded yet.
                if (!isFinishing() && solutionPrefetcher.size() > 0) {
                    renderSolutionBar();
                }
            }
        }.execute();
    }

    // ================= 取数据

    /** 取题目 id、收藏和作答，从第一页（fromStart）或上次看到的那页显示；没有题目时结束 */
    private void load(final boolean fromStart) {
        new AsyncTask<Void, Void, Boolean>() {
            private int[] ids = new int[0];
            private UserAnswer[] answers;
            private final Set<Integer> collected = new HashSet<Integer>();

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Scans the category list for this keypoint's id. If none matches, ids stays
                    // empty and the screen closes in onPostExecute.
                    for (Keypoint k : new ListCategoriesApi(courseId, getFilter()).syncCall(null)) {
                        if (k.getId() == keypoint.getId()) {
                            ids = k.getQuestionIds();
                        }
                    }
                    // Every collected question in the course goes into the set, not only this
                    // keypoint's questions.
                    for (Keypoint k : new ListCategoriesApi(courseId, ListCategoriesApi.Filter.COLLECT).syncCall(null)) {
                        for (int id : k.getQuestionIds()) {
                            collected.add(id);
                        }
                    }
                    // Sized to the page count, so userAnswers lines up with the pages even when
                    // answers are not requested.
                    answers = new UserAnswer[ids.length];
                    if (showUserAnswer() && ids.length > 0) {
                        // permute uses each answer's question id as its key to place the returned
                        // answers into the slots that follow the order of ids.
                        IdUtils.permute(Arrays.asList(new GetUserAnswersApi(courseId, ids).syncCall(null)), ids,
                                answers, new IdUtils.IdStripper<UserAnswer>() {
                                    @Override
                                    public int strip(UserAnswer answer) {
                                        return answer.getQuestionId();
                                    }
                                });
                    }
                    return true;
                } catch (ApiException | RequestAbortedException e) {
                    L.e(BrowseAnswerSolutionActivity.this, e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                // A result that arrives after the screen started finishing is dropped without
                // touching its views.
                if (isFinishing()) {
                    return;
                }
                // A failed load shows a toast and closes the screen. A keypoint with no questions
                // closes it silently.
                if (!ok || ids.length == 0) {
                    if (!ok) {
                        UIUtils.toast(R.string.tip_load_failed);
                    }
                    finish();
                    return;
                }
                // Ids, answers and collected ids are all replaced before the new adapter is set,
                // so the adapter reads one consistent set of data.
                solutionPrefetcher = new SolutionPrefetcher(ids);
                userAnswers = answers;
                collectedIds.clear();
                collectedIds.addAll(collected);
                int start = 0;
                if (!fromStart && hasRemainedQuestions()) {
                    int saved = BrowseLogic.getInstance().getProgress(courseId, getBrowseType(), keypoint.getId());
                    // The saved index is clamped into range because the list of remaining
                    // questions can shrink. For example, a saved 12 with 8 ids starts at page 7,
                    // and a negative value starts at 0.
                    start = Math.max(0, Math.min(saved, ids.length - 1));
                }
                // A fresh adapter starts with shownIndex -1, so its first setPrimaryItem calls
                // onPageShown even for page 0.
                viewPager.setAdapter(new InnerAdapter());
                viewPager.setCurrentItem(start);
            }
        }.execute();
    }

    /** 预取从 index 起几页里还没有的解析；一次只跑一个，跑完后若已翻到别处再为那页预取 */
    private void prefetch(final int index) {
        final int[] ids = solutionPrefetcher.getMissingIds(index);
        // When a task is already running, this request is dropped. That task's completion later
        // prefetches for whichever page is current by then.
        if (prefetching || ids.length == 0) {
            return;
        }
        prefetching = true;
        new AsyncTask<Void, Void, List<QuestionWithSolution>>() {
            @Override
            protected List<QuestionWithSolution> doInBackground(Void... params) {
                try {
                    return loadSolutions(ids);
                } catch (ApiException | RequestAbortedException e) {
                    L.e(BrowseAnswerSolutionActivity.this, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<QuestionWithSolution> solutions) {
                // Cleared before the finishing check, so the flag is reset on every completion
                // path.
                prefetching = false;
                if (isFinishing()) {
                    return;
                }
                // A failed fetch only shows a toast. Waiting pages stay in the loading state until
                // a later page change triggers another prefetch.
                if (solutions == null) {
                    UIUtils.toast(R.string.tip_load_failed);
                    return;
                }
                for (QuestionWithSolution solution : solutions) {
                    // Each result is stored under its own id, so its position in the list does not
                    // matter. Null entries, meaning solutions not obtained, are skipped.
                    if (solution != null) {
                        solutionPrefetcher.put(solution.getId(), solution);
                    }
                }
                ((InnerAdapter) viewPager.getAdapter()).renderWaitingPages();
                // If the user moved to another page during the fetch, prefetching starts again for
                // that page. The next completion repeats this comparison against its own index.
                if (viewPager.getCurrentItem() != index) {
                    prefetch(viewPager.getCurrentItem());
                }
            }
        }.execute();
    }

    /** ids 的解析：先查 SolutionTable，缺的向服务器要并写回表中（没取到的不在其中或为 null） */
    private List<QuestionWithSolution> loadSolutions(int[] ids) throws ApiException, RequestAbortedException {
        SolutionTable table = UniDbProxy.getInstance().getSolutionTable();
        int quizId = getUserLogic().getUserQuizId();
        // Slot i of the table result is read as the cached solution for ids[i], or null when
        // nothing is cached. The copy is mutable so fetched solutions can be appended.
        List<QuestionWithSolution> ret = new ArrayList<QuestionWithSolution>(Arrays.asList(table.get(quizId, courseId, ids)));
        List<Integer> missing = new ArrayList<Integer>();
        for (int i = 0; i < ids.length; i++) {
            if (ret.get(i) == null) {
                missing.add(ids[i]);
            }
        }
        if (!missing.isEmpty()) {
            // Only the cache misses are requested. The fetched solutions are written back to the
            // table, then appended after the cached ones. The caller stores results by id, so this
            // mixed order is harmless.
            QuestionWithSolution[] fetched = new GetSolutionsApi(courseId, CollectionUtils.toIntArray(missing)).syncCall(null);
            table.set(quizId, courseId, fetched);
            ret.addAll(Arrays.asList(fetched));
        }
        return ret;
    }

    /** 翻到一页（含换了 adapter 后的第一次显示）：存进度、刷新按钮条、预取 */
    private void onPageShown(int index) {
        // Progress is saved for every shown page, so a later open with hasRemainedQuestions
        // resumes here.
        BrowseLogic.getInstance().setProgress(courseId, getBrowseType(), keypoint.getId(), index);
        renderSolutionBar();
        ((QuestionBar) findViewById(R.id.solution_bar)).renderProgress(index, getTotalQuestionIndexCount());
        // Called on every page change. It does nothing when no solution from this index on is
        // missing or a prefetch is already running.
        prefetch(index);
    }

    /** 每页一个 QuestionPanel；解析还没取到的页先显示"加载中"，取到后补画 */
    protected class InnerAdapter extends PagerAdapter {
        /**
         * Panels created before their solution arrived, keyed by page position. An entry leaves
         * when its page is drawn with data or destroyed by the pager.
         */
        private final SparseArray<QuestionPanel> waitingPanels = new SparseArray<QuestionPanel>();
        private int shownIndex = -1;

        @Override
        public int getCount() {
            return getTotalQuestionIndexCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its panel view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QuestionPanel panel = new QuestionPanel(BrowseAnswerSolutionActivity.this);
            // The panel is always rendered, with a null question when its solution is still
            // missing, and is remembered for a redraw once the data arrives.
            if (!renderPage(position, panel)) {
                waitingPanels.put(position, panel);
            }
            container.addView(panel);
            return panel;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the entry keeps renderWaitingPages from drawing into a panel the pager has
            // discarded.
            waitingPanels.remove(position);
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // setPrimaryItem can be called more than once for the same page; shownIndex filters
            // the repeats so onPageShown runs once per page change.
            if (position != shownIndex) {
                shownIndex = position;
                onPageShown(position);
            }
        }

        void renderWaitingPages() {
            // Iterates backwards so that removeAt does not shift entries still to be visited.
            for (int i = waitingPanels.size() - 1; i >= 0; i--) {
                if (renderPage(waitingPanels.keyAt(i), waitingPanels.valueAt(i))) {
                    waitingPanels.removeAt(i);
                }
            }
        }

        /** @return 解析是否已取到 */
        private boolean renderPage(int position, QuestionPanel panel) {
            QuestionWithSolution question = solutionPrefetcher.get(position, QuestionWithSolution.class);
            // userAnswers is indexed by the same position as the prefetcher's id order.
            panel.render(getQuestionPanelMode(position), question, userAnswers[position], showUserAnswer(),
                    showUserTime(), isSolutionInitCollapse());
            return question != null;
        }
    }

    /** 拖动选择要看第几题 */
    public static class PageSeekDialog extends FbDialogFragment {
        @Override
        protected Dialog innerCreateDialog(Bundle savedInstanceState) {
            final BrowseAnswerSolutionActivity activity = (BrowseAnswerSolutionActivity) getActivity();
            // The seek bar spans 0 to total-1 while the label is 1-based. For example, index 4 of
            // 20 shows 5/20.
            final int total = activity.getTotalQuestionIndexCount();
            int index = getArguments().getInt(ArgumentConst.LAST_PAGE_INDEX);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_page_seek, null);
            final TextView pageView = (TextView) view.findViewById(R.id.text_page);
            pageView.setText((index + 1) + "/" + total);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_page);
            seekBar.setMax(total - 1);
            seekBar.setProgress(index);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    pageView.setText((progress + 1) + "/" + total);
                    // Only user drags move the pager. Progress changes made from code, such as the
                    // initial setProgress, only update the label.
                    if (fromUser) {
                        activity.viewPager.setCurrentItem(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            return dialog;
        }
    }

    /** "更多"：从头再看。贴在底部，左边与"更多"按钮对齐 */
    public static class MoreDialog extends FbDialogFragment {
        @Override
        protected Dialog innerCreateDialog(Bundle savedInstanceState) {
            final BrowseAnswerSolutionActivity activity = (BrowseAnswerSolutionActivity) getActivity();
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_more);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // With bottom-left gravity, params.x is the offset from the left edge, taken from the
            // caller's ARG_X value.
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.x = getArguments().getInt(ARG_X);
            dialog.getWindow().setAttributes(params);
            dialog.findViewById(R.id.text_browse_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the restart, so the reload or the jump to
                    // page 0 runs with the dialog already closed.
                    dismiss();
                    activity.onBrowseAgain(activity.needReloadWhenBrowseAgain());
                }
            });
            return dialog;
        }
    }
}
