/*
 * Drives the exercise-screen pieces inside a bare BaseActivity host. These are the answer card fed
 * by an anonymous delegate with two chapters of 3 and 4 questions, and the scratch pad with its
 * clear, undo and redo bar that saves through ExerciseLogic. They also include the filter that
 * keeps answerable question ids and the viewfinder delegate registration. Fields record what the
 * delegates are told (clicked indexes, back presses) and which questions count as answered, so a
 * test can change them and read the views again. Each fragment gets its delegate before Host.show
 * adds it, and show idles the main looper so the view exists when it returns.
 */
package com.vallenix.android.gaokao.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.data.question.Exercise;
import com.vallenix.android.gaokao.data.question.ScratchPath;
import com.vallenix.android.gaokao.delegate.view.ViewfinderViewDelegate;
import com.vallenix.android.gaokao.fragment.BaseAnswerCardFragment;
import com.vallenix.android.gaokao.logic.AnswerableExerciseWrapper;
import com.vallenix.android.gaokao.logic.ExerciseLogic;
import com.vallenix.android.gaokao.scan.ViewfinderView;
import com.vallenix.android.gaokao.ui.question.AnswerItem;
import com.vallenix.android.gaokao.ui.question.ChapterAnswerCard;
import com.vallenix.android.gaokao.ui.question.scratch.ScratchFragment;
import com.vallenix.android.gaokao.util.ExerciseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exercise-screen parts, each hosted as the exercise screens of the larger app would. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseComponentsTest {

    /**
     * Uses a stock one-text layout. Fragments are added to android.R.id.content, not to anything
     * in that layout.
     */
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        /**
         * Commits, runs pending transactions and idles the main looper, so the fragment's view is
         * built and posted work has run before the caller inspects it.
         */
        void show(Fragment fragment) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            getSupportFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Uses the real answer card layout and reports the exercise as never submitted.
     */
    public static class AnswerCard extends BaseAnswerCardFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.question_fragment_answer_card;
        }

        @Override
        protected boolean isSubmitted() {
            return false;
        }
    }

    private final List<Integer> clicked = new ArrayList<Integer>();
    /**
     * Indexed by array index 0 to 6 across both chapters, and read through getAnswerItemData
     * whenever the card asks for item data.
     */
    private final boolean[] answered = new boolean[7];
    /**
     * Counts back presses that reach the delegate.
     */
    private final int[] backPresses = {0};

    /**
     * The sheet has 7 question slots, matching the 3 + 4 chapter counts, and item i is labeled i +
     * 1. The delegate is bound to the card before the activity exists, then the host shows the
     * card.
     */
    private Host showCard(int sheetType, final boolean showCloseBar, AnswerCard card) {
        final Exercise exercise = new Exercise(5, new Exercise.Sheet(sheetType, "2014 模拟卷", new int[7]));
        new BaseAnswerCardFragment.AnswerCardFragmentDelegate() {
            public void onQuestionClicked(int arrayIndex) { clicked.add(arrayIndex); }
            public boolean showCloseBar() { return showCloseBar; }
            // Returns true, consuming the back press, so the host activity does not finish
            // (checked below).
            public boolean onBackPressed() { backPresses[0]++; return true; }
            public int getQuestionCountInChapter(int chapterIndex) { return chapterIndex == 0 ? 3 : 4; }
            public String getChapterTitle(int chapterIndex) { return "第" + (chapterIndex + 1) + "部分"; }
            public AnswerItem.AnswerItemData getAnswerItemData(int i) { return new AnswerItem.AnswerItemData(i + 1, answered[i]); }
            public int getChapterCount() { return 2; }
            public Exercise getExercise() { return exercise; }
            public void onAttach() { }
        }.delegate(card);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.show(card);
        return host;
    }

    @Test
    public void answerCardShowsChaptersPassesClicksAndBackAndRerendersOnCollect() {
        AnswerCard card = new AnswerCard();
        Host host = showCard(ExerciseUtils.SHEET_TYPE_PAPER, false, card);

        View root = card.getView();
        assertEquals("2014 模拟卷", ((TextView) root.findViewById(R.id.text_name)).getText().toString());
        // The bar and its shadow are hidden because showCloseBar returns false.
        assertEquals(View.GONE, root.findViewById(R.id.close_bar).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.bar_shadow).getVisibility());
        ChapterAnswerCard chapters = (ChapterAnswerCard) root.findViewById(R.id.chapter_answer_card);
        List<AnswerItem> items = new ArrayList<AnswerItem>();
        List<String> titles = new ArrayList<String>();
        collect(chapters, items, titles);
        assertEquals(Arrays.asList("第1部分", "第2部分"), titles);
        assertEquals(7, items.size());
        // Numbering runs across chapters: index 5 is the third item of chapter 2 and shows 6.
        assertEquals("6", items.get(5).getText().toString());

        items.get(5).performClick();
        // The click reports the array index, not the chapter-local position.
        assertEquals(Arrays.asList(5), clicked);
        host.onBackPressed();
        assertEquals(1, backPresses[0]);
        assertFalse(host.isFinishing());

        // The card rereads answered state on the update.collect broadcast, so the data changes
        // first, then the broadcast goes out and the looper is idled.
        answered[5] = true;
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("update.collect"));
        shadowOf(Looper.getMainLooper()).idle();
        items.clear();
        collect(chapters, items, new ArrayList<String>());
        // Only the item whose answered flag is set turns selected.
        assertTrue(items.get(5).isSelected());
        assertFalse(items.get(4).isSelected());
    }

    @Test
    public void keypointSheetCardHasNoChapterTitlesAndKeepsItsCloseBar() {
        AnswerCard card = new AnswerCard();
        showCard(ExerciseUtils.SHEET_TYPE_KEYPOINT, true, card);
        List<AnswerItem> items = new ArrayList<AnswerItem>();
        List<String> titles = new ArrayList<String>();
        collect((ViewGroup) card.getView().findViewById(R.id.chapter_answer_card), items, titles);
        assertTrue(titles.isEmpty());
        assertEquals(7, items.size());
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.close_bar).getVisibility());
    }

    /**
     * Depth-first walk in child order. AnswerItem is tested first, so an item is never descended
     * into or taken as a title. Any other plain TextView counts as a chapter title.
     */
    private static void collect(ViewGroup group, List<AnswerItem> items, List<String> titles) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AnswerItem) {
                items.add((AnswerItem) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, items, titles);
            } else if (child instanceof TextView) {
                titles.add(((TextView) child).getText().toString());
            }
        }
    }

    /**
     * Opens a ScratchFragment for exercise 7, question 31, keeps handles to the tool bar and the
     * drawing surface, and counts updateAnswerTime calls.
     */
    private static class Pad {
        final int[] answerTimeUpdates = {0};
        Host host;
        ScratchFragment fragment;
        View bar, container;

        Pad open() {
            fragment = new ScratchFragment();
            new ScratchFragment.ScratchFragmentDelegate() {
                public int getQuestionId() { return 31; }
                public int getExerciseId() { return 7; }
                public boolean onBackPressed() { return true; }
                public void onAttach() { }
                public void updateAnswerTime() { answerTimeUpdates[0]++; }
            }.delegate(fragment);
            // visible() attaches the activity's window, unlike the plain setup used by the other
            // hosts, so touches and drawing act on a shown view.
            host = Robolectric.buildActivity(Host.class).setup().visible().get();
            host.show(fragment);
            bar = fragment.getView().findViewById(R.id.bar_scratch);
            ViewGroup scroll = (ViewGroup) fragment.getView().findViewById(R.id.scroll_scratch);
            // The drawing surface is the first child of the scroll view.
            container = scroll.getChildAt(0);
            return this;
        }

        /**
         * One down, two moves and one up make four points per stroke, which is why a saved stroke
         * has 4 x values.
         */
        void stroke(float x, float y) {
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
            touch(MotionEvent.ACTION_MOVE, x + 60, y + 50);
            touch(MotionEvent.ACTION_UP, x + 60, y + 50);
        }

        void touch(int action, float x, float y) {
            long now = SystemClock.uptimeMillis();
            container.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }

        void click(int id) {
            bar.findViewById(id).performClick();
        }

        /**
         * Three flags joined in the order clear, undo, redo; for example "truetruefalse" means
         * clear and undo are on and redo is off.
         */
        String enabled() {
            return "" + bar.findViewById(R.id.text_empty).isEnabled() + bar.findViewById(R.id.text_undo).isEnabled()
                    + bar.findViewById(R.id.text_redo).isEnabled();
        }
    }

    @Test
    public void scratchPadDrawsUndoesClearsRedoesAndIsRestoredAfterBack() {
        Pad pad = new Pad().open();
        assertEquals("falsefalsefalse", pad.enabled());
        pad.stroke(10, 10);
        pad.stroke(100, 100);
        // Two strokes enable clear and undo, and nothing can be redone yet.
        assertEquals("truetruefalse", pad.enabled());
        pad.click(R.id.text_undo);
        // Undoing the second stroke enables redo, and clear stays on because the first stroke
        // remains.
        assertEquals("truetruetrue", pad.enabled());
        pad.click(R.id.text_empty);          // a clear replaces the redo tail
        // The clear is itself an undoable step: the pad is empty so clear turns off, undo of the
        // clear turns on, and the undone stroke can no longer be redone.
        assertEquals("falsetruefalse", pad.enabled());
        pad.click(R.id.text_undo);
        pad.click(R.id.text_redo);
        // Undoing the clear and redoing it returns to the same state.
        assertEquals("falsetruefalse", pad.enabled());

        pad.host.onBackPressed();
        // Back with changes reports answer time once.
        assertEquals(1, pad.answerTimeUpdates[0]);
        // Two entries are saved: the first stroke with four points and the clear, stored as a path
        // with no x values. The undone second stroke is gone.
        ScratchPath[] saved = ExerciseLogic.getInstance().getScratchPaths(7, 31).second.first;
        assertEquals(2, saved.length);
        assertEquals(4, saved[0].getXs().length);
        assertNull(saved[1].getXs());

        Pad reopened = new Pad().open();
        // The reopened pad restores the saved history, ending on the clear.
        assertEquals("falsetruefalse", reopened.enabled());
        reopened.click(R.id.text_undo);
        // Undoing the restored clear brings the stroke back and enables redo.
        assertEquals("truetruetrue", reopened.enabled());
        // Back with nothing changed does not count as answering
        reopened.click(R.id.text_redo);
        reopened.host.onBackPressed();
        // Undo followed by redo leaves the saved state unchanged, so no answer time is reported.
        assertEquals(0, reopened.answerTimeUpdates[0]);

        // a saved stroke whose x and y counts differ is skipped, and the rest is still drawn
        ScratchPath odd = new ScratchPath();
        odd.setXs(Arrays.asList(1f, 2f));
        odd.setYs(Arrays.asList(1f));
        ExerciseLogic.getInstance().setScratchPaths(7, 31, 0, 0, new ScratchPath[]{saved[0], odd}, 2);
        // Passes if draw returns without throwing on a history that holds a mismatched path.
        new Pad().open().container.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void answerableFilterKeepsOnlyAnswerableTypes() {
        Exercise exercise = new Exercise(1, new Exercise.Sheet(ExerciseUtils.SHEET_TYPE_KEYPOINT, "k",
                new int[]{11, 12, 13, 14, 0}));
        // Ids pair with types by position: 11 and 13 (types 1 and 2) are kept, 12 and 14 (types 4
        // and 3) are dropped, and id 0 is dropped although its type is 1.
        AnswerableExerciseWrapper wrapper = new AnswerableExerciseWrapper(exercise, new int[]{1, 4, 2, 3, 1});
        assertEquals(Arrays.asList(11, 13), wrapper.getValidQuestionIds());
    }

    @Test
    public void viewfinderDelegateRegistersWithTheView() {
        // Built with null attributes, as a view made in code.
        ViewfinderView view = new ViewfinderView(Robolectric.buildActivity(Host.class).setup().get(), null);
        ViewfinderViewDelegate delegate = new ViewfinderViewDelegate() { };
        delegate.delegate(view);
        // delegate() stores the delegate on the view, which getDelegate returns.
        assertSame(delegate, view.getDelegate());
    }
}
