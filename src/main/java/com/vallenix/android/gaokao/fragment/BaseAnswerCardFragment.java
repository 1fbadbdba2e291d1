/*
 * Base fragment for an answer card. It inflates a layout supplied by the subclass; once the
 * activity is created, it sets the title from the exercise sheet, renders a ChapterAnswerCard in
 * five columns and routes back presses to the delegate. All card data and clicks go through an
 * AnswerCardFragmentDelegate set with setDelegate, which must happen before onActivityCreated. The
 * inner answerCardDelegate adapts the card's callbacks onto that delegate. An UPDATE_COLLECT
 * broadcast re-renders the card.
 */
package com.vallenix.android.gaokao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.data.question.Exercise;
import com.vallenix.android.gaokao.fragment.base.BaseFragment;
import com.vallenix.android.gaokao.ui.question.AnswerItem;
import com.vallenix.android.gaokao.ui.question.ChapterAnswerCard;
import com.vallenix.android.gaokao.util.ExerciseUtils;

public abstract class BaseAnswerCardFragment extends BaseFragment {

    private static final int NUM_COLUMNS = 5;
    protected AnswerCardFragmentDelegate delegate;

    /**
     * Each callback reads the delegate field when it is called, so a later setDelegate takes
     * effect; chapter titles show only when the sheet type is a paper type.
     */
    private ChapterAnswerCard.ChapterAnswerCardDelegate answerCardDelegate =
            new ChapterAnswerCard.ChapterAnswerCardDelegate() {
                @Override
                public void onQuestionClicked(int arrayIndex) {
                    delegate.onQuestionClicked(arrayIndex);
                }

                @Override
                public boolean showChapterTitle() {
                    int sheetType = delegate.getExercise().getSheet().getType();
                    return ExerciseUtils.isPaperType(sheetType);
                }

                @Override
                public int getQuestionCountInChapter(int chapterIndex) {
                    return delegate.getQuestionCountInChapter(chapterIndex);
                }

                @Override
                public String getChapterTitle(int chapterIndex) {
                    return delegate.getChapterTitle(chapterIndex);
                }

                @Override
                public AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex) {
                    return delegate.getAnswerItemData(arrayIndex);
                }
            };

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        // The callback returns the delegate's onBackPressed result, so the delegate decides how
        // the press is handled.
        mContextDelegate.registerOnBackPressedCallback(new FbActivity.OnBackPressedCallback() {
            @Override
            public boolean onBackPressed() {
                return delegate.onBackPressed();
            }
        });
    }

    private void initView() {
        titleView().setText(delegate.getExercise().getSheet().getName());

        answerCardDelegate.delegate(chapterAnswerCard());
        chapterAnswerCard().render(delegate.getChapterCount(), NUM_COLUMNS);

        // The bar's shadow is hidden together with the close bar.
        if (!delegate.showCloseBar()) {
            UIUtils.hideView(getView().findViewById(R.id.close_bar));
            UIUtils.hideView(getView().findViewById(R.id.bar_shadow));
        }

        // 拦截点击，避免穿透到下层视图
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The fragment may attach before setDelegate is called; in that case the delegate is
        // simply not notified.
        if (delegate != null) {
            delegate.onAttach();
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds UPDATE_COLLECT to the inherited subscriptions so that onBroadcast receives it.
        return super.onCreateBroadcastConfig().addConfig(BroadcastConst.UPDATE_COLLECT, this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals(BroadcastConst.UPDATE_COLLECT)) {
            renderAnswerCard();
        }
        else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Views are looked up on every call rather than cached, so these helpers work only while
     * getView() is non-null.
     */
    private TextView titleView() {
        return (TextView) getView().findViewById(R.id.text_name);
    }

    private ChapterAnswerCard chapterAnswerCard() {
        return (ChapterAnswerCard) getView().findViewById(R.id.chapter_answer_card);
    }

    protected void renderAnswerCard() {
        chapterAnswerCard().render(delegate.getChapterCount(), NUM_COLUMNS);
    }

    public void setDelegate(AnswerCardFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The layout must contain text_name, chapter_answer_card, close_bar and bar_shadow, which
     * initView looks up.
     */
    protected abstract int getLayoutId();

    protected abstract boolean isSubmitted();

    /**
     * Supplies all of the card's data and handles its events; delegate(fragment) registers this
     * instance on a given fragment.
     */
    public static abstract class AnswerCardFragmentDelegate {

        public void delegate(BaseAnswerCardFragment fragment) {
            fragment.setDelegate(this);
        }

        public abstract void onQuestionClicked(int arrayIndex);

        public abstract boolean showCloseBar();

        public abstract boolean onBackPressed();

        public abstract int getQuestionCountInChapter(int chapterIndex);

        public abstract String getChapterTitle(int chapterIndex);

        public abstract AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex);

        public abstract int getChapterCount();

        public abstract Exercise getExercise();

        public abstract void onAttach();

    }

}
