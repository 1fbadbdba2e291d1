/*
 * Sends a POST to notes/{questionId} in the course, with the note text as the single "content"
 * parameter; no result body is decoded.
 */
package com.vallenix.android.gaokao.api.question.note;

import com.vallenix.android.gaokao.api.question.BaseQuestionApi;

import java.util.Collections;

/**
 * 给题目加笔记
 */
public class AddNoteApi extends BaseQuestionApi<Void> {

    public AddNoteApi(int courseId, int questionId, String content) {
        super("POST", courseId, questionId, "/notes/" + questionId, Collections.singletonMap("content", content));
    }
}
