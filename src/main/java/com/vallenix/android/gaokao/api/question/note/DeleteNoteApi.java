/*
 * Sends a DELETE on the course's notes/{questionId} path, the same path used to add and edit the
 * note.
 */
package com.vallenix.android.gaokao.api.question.note;

import com.vallenix.android.gaokao.api.question.BaseQuestionApi;

/**
 * 删除题目的笔记
 */
public class DeleteNoteApi extends BaseQuestionApi<Void> {

    public DeleteNoteApi(int courseId, int questionId) {
        super("DELETE", courseId, questionId, "/notes/" + questionId, null);
    }
}
