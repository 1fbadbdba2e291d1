/*
 * Scrollable page for one question in solution form. render shows a loading text until the
 * question arrives. It then shows the UBB stem, the options (right ones and the user's wrong picks
 * coloured), an answer line and the UBB solution. Answers are comma-separated option indexes such
 * as "0,2", which are compared against each option's index and turned into letters for display.
 * Whether the solution is collapsed is held only by the solution view's visibility, which the
 * toggle reads and flips.
 */
package com.vallenix.android.gaokao.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.data.question.UserAnswer;
import com.vallenix.android.gaokao.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaokao.ui.ubb.UniUbbView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一页题目：题干、选项，解析模式下还有用户的答案、正确答案和可以展开收起的解析。
 */
public class QuestionPanel extends ScrollView {

    public enum Mode {
        SOLUTION
    }

    private View loadingView;
    private UniUbbView contentView;
    private LinearLayout optionsContainer;
    private TextView answerView;
    private TextView solutionToggle;
    private UniUbbView solutionView;

    public QuestionPanel(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_question_panel, this);
        loadingView = findViewById(R.id.text_loading);
        contentView = (UniUbbView) findViewById(R.id.ubb_content);
        optionsContainer = (LinearLayout) findViewById(R.id.container_options);
        answerView = (TextView) findViewById(R.id.text_answer);
        solutionToggle = (TextView) findViewById(R.id.text_solution_toggle);
        solutionView = (UniUbbView) findViewById(R.id.ubb_solution);
        solutionToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the solution is visible now, the click collapses it; otherwise it expands it.
                setSolutionCollapsed(solutionView.getVisibility() == VISIBLE);
            }
        });
    }

    /**
     * question 为 null 时题目还没取到，只显示"加载中"。userAnswer 可以为 null（没有作答记录）。
     */
    public void render(Mode mode, QuestionWithSolution question, UserAnswer userAnswer,
            boolean showUserAnswer, boolean showUserTime, boolean solutionCollapsed) {
        boolean loaded = question != null;
        loadingView.setVisibility(loaded ? GONE : VISIBLE);
        findViewById(R.id.container_question).setVisibility(loaded ? VISIBLE : GONE);
        if (!loaded) {
            return;
        }
        contentView.setUbb(question.getContent());
        contentView.render();

        // No answer record, or a null answer string, gives an empty list, and the answer line then
        // shows the no-answer text.
        List<String> userChoices = userAnswer == null || userAnswer.getAnswer() == null
                ? Arrays.<String>asList() : Arrays.asList(userAnswer.getAnswer().split(","));
        // The question must carry a correct answer, because it is split here without a check.
        List<String> rightChoices = Arrays.asList(question.getCorrectAnswer().split(","));
        // 解析模式（目前唯一的模式）：标出对错，显示答案和解析
        renderOptions(question.getOptions(), userChoices, rightChoices);

        List<String> answer = new ArrayList<String>();
        if (showUserAnswer) {
            answer.add(getContext().getString(R.string.solution_user_answer,
                    userChoices.isEmpty() ? getContext().getString(R.string.solution_no_answer) : toLabels(userChoices)));
        }
        answer.add(getContext().getString(R.string.solution_right_answer, toLabels(rightChoices)));
        if (showUserTime && userAnswer != null) {
            answer.add(getContext().getString(R.string.solution_user_time, userAnswer.getTime()));
        }
        // The parts are joined with a full-width space.
        answerView.setText(TextUtils.join("　", answer));
        solutionView.setUbb(question.getSolution());
        solutionView.render();
        // Applied last, so every render resets the toggle text to match the requested state.
        setSolutionCollapsed(solutionCollapsed);
    }

    private void renderOptions(String[] options, List<String> userChoices, List<String> rightChoices) {
        optionsContainer.removeAllViews();
        for (int i = 0; options != null && i < options.length; i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.view_question_option, optionsContainer, false);
            TextView label = (TextView) row.findViewById(R.id.text_option_label);
            UniUbbView text = (UniUbbView) row.findViewById(R.id.ubb_option);
            // Index i as a string, in the same form as the split answer entries.
            String choice = String.valueOf(i);
            // For example, i = 2 gives "C".
            label.setText(String.valueOf((char) ('A' + i)));
            // 正确的选项标绿，选错的标红
            if (rightChoices.contains(choice)) {
                label.setTextColor(getResources().getColor(R.color.text_option_right));
            } else if (userChoices.contains(choice)) {
                label.setTextColor(getResources().getColor(R.color.text_option_wrong));
            }
            text.setUbb(options[i]);
            text.render();
            optionsContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void setSolutionCollapsed(boolean collapsed) {
        if (collapsed) {
            UIUtils.hideView(solutionView);
        } else {
            UIUtils.showView(solutionView);
        }
        solutionToggle.setText(collapsed ? R.string.solution_expand : R.string.solution_collapse);
    }

    /** "0,2" 式的选项下标写成 "AC" */
    private static String toLabels(List<String> choices) {
        StringBuilder sb = new StringBuilder();
        for (String choice : choices) {
            // For example, ["0","2"] gives "AC". An entry that is not an integer throws
            // NumberFormatException.
            sb.append((char) ('A' + Integer.parseInt(choice.trim())));
        }
        return sb.toString();
    }
}
