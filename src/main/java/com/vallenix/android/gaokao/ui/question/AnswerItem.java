/*
 * One answer-card cell showing a question number, with a different background once the question is
 * answered. AnswerItemData is the number and answered pair it renders.
 */
package com.vallenix.android.gaokao.ui.question;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.vallenix.android.gaokao.R;

/**
 * 答题卡上的一题：题号，已答和未答用不同底色
 */
public class AnswerItem extends TextView {

    public AnswerItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.text_answer_item));
    }

    public void render(AnswerItemData data) {
        setText(String.valueOf(data.getNumber()));
        // The selected state and the background colour both follow answered, so render can be
        // called again on a reused item.
        setSelected(data.isAnswered());
        setBackgroundColor(getResources().getColor(
                data.isAnswered() ? R.color.bg_answer_item_done : R.color.bg_answer_item));
    }

    public static class AnswerItemData {
        private int number;
        private boolean answered;

        public AnswerItemData(int number, boolean answered) {
            this.number = number;
            this.answered = answered;
        }

        public int getNumber() {
            return number;
        }

        public boolean isAnswered() {
            return answered;
        }
    }
}
