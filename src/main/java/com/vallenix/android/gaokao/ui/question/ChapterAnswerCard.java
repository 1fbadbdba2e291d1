/*
 * Vertical answer card that asks its delegate for everything. For each chapter it gets an optional
 * title and a question count, and for each question it gets the item data. Questions are numbered
 * across all chapters by a running array index, which is also the value a click reports. A
 * delegate must be attached before render.
 */
package com.vallenix.android.gaokao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 按章节排列的答题卡：每章一个可选的标题，下面每行 numColumns 个题号
 */
public class ChapterAnswerCard extends LinearLayout {

    private ChapterAnswerCardDelegate delegate;

    public ChapterAnswerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void render(int chapterCount, int numColumns) {
        removeAllViews();
        // Runs across chapters, so the first question of chapter 1 gets the index after the last
        // question of chapter 0.
        int arrayIndex = 0;
        for (int chapter = 0; chapter < chapterCount; chapter++) {
            if (delegate.showChapterTitle()) {
                TextView title = new TextView(getContext());
                title.setText(delegate.getChapterTitle(chapter));
                addView(title);
            }
            int count = delegate.getQuestionCountInChapter(chapter);
            // Reset for each chapter, so every chapter starts on a new row.
            LinearLayout row = null;
            for (int i = 0; i < count; i++, arrayIndex++) {
                // With numColumns 4 and 6 questions, rows start at i = 0 and i = 4, giving rows of
                // 4 and 2. The short row keeps weightSum 4, so its two items stay at column width.
                if (i % numColumns == 0) {
                    row = new LinearLayout(getContext());
                    row.setWeightSum(numColumns);
                    addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                // Weight 1 out of numColumns gives each item an equal share of the row width.
                row.addView(createItem(arrayIndex), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    private AnswerItem createItem(final int arrayIndex) {
        AnswerItem item = new AnswerItem(getContext());
        item.render(delegate.getAnswerItemData(arrayIndex));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onQuestionClicked(arrayIndex);
            }
        });
        return item;
    }

    public static abstract class ChapterAnswerCardDelegate {

        public void delegate(ChapterAnswerCard card) {
            card.delegate = this;
        }

        public abstract void onQuestionClicked(int arrayIndex);

        public abstract boolean showChapterTitle();

        public abstract int getQuestionCountInChapter(int chapterIndex);

        public abstract String getChapterTitle(int chapterIndex);

        public abstract AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex);
    }
}
