/*
 * Sends a PUT to notes/{questionId} with the new text as "content". Only the HTTP method differs
 * from adding a note.
 */
package com.vallenix.android.gaokao.api.question.note;

import com.vallenix.android.gaokao.api.question.BaseQuestionApi;

import java.util.Collections;

/**
 * 修改题目的笔记
 */
public class EditNoteApi extends BaseQuestionApi<Void> {

    public EditNoteApi(int courseId, int questionId, String content) {
        super("PUT", courseId, questionId, "/notes/" + questionId, Collections.singletonMap("content", content));
    }
}
