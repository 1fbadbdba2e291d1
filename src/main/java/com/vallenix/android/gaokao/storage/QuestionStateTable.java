/*
 * Stores one text value per user, course, kind and question id; QuestionLogic writes it after a
 * sync and get reads it back. The delete methods drop rows so they get fetched again: by kind for
 * one user and course, by user, by course on a global update, or by question ids on a question
 * update.
 */
package com.vallenix.android.gaokao.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.common.util.SqlUtils;
import com.vallenix.android.gaokao.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.gaokao.storage.proto.IQuestionSensitiveTable;
import com.vallenix.android.gaokao.storage.proto.IUserTable;

import java.util.List;
import java.util.Map;

/**
 * 用户在题目上的状态（kind：meta 作答统计、collect 是否收藏、note 笔记），从服务器同步来
 */
public class QuestionStateTable extends UniDbTable implements IGlobalSensitiveTable, IQuestionSensitiveTable, IUserTable {
    public static final String KIND_META = "meta";
    public static final String KIND_COLLECT = "collect";
    public static final String KIND_NOTE = "note";

    private static final String TABLE_NAME = "question_state";
    private static final String CREATE_STMT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (userId INT NOT NULL, courseId INT NOT NULL, kind TEXT NOT NULL, id INT NOT NULL, value TEXT,"
            + " PRIMARY KEY(userId, courseId, kind, id))";

    public QuestionStateTable() {
        super(TABLE_NAME, CREATE_STMT, 1);
    }

    /** 没有同步过时为 null */
    public String get(int userId, int courseId, String kind, int id) {
        List<String> values = query("SELECT value FROM " + TABLE_NAME
                + " WHERE userId=? AND courseId=? AND kind=? AND id=?", new RowMapper<String>() {
            @Override
            public String mapRow(Cursor c) {
                return c.getString(0);
            }
        }, userId, courseId, kind, id);
        return values.isEmpty() ? null : values.get(0);
    }

    public void set(int userId, int courseId, String kind, Map<Integer, String> states) {
        // Runs one REPLACE per entry, each as its own statement; an empty map writes nothing.
        for (Map.Entry<Integer, String> e : states.entrySet()) {
            update("REPLACE INTO " + TABLE_NAME + " (userId, courseId, kind, id, value) VALUES (?, ?, ?, ?, ?)",
                    userId, courseId, kind, e.getKey(), e.getValue());
        }
    }

    /** ids 为 null 时删掉该类的全部状态 */
    public void delete(int userId, int courseId, String kind, int[] ids) {
        update("DELETE FROM " + TABLE_NAME + " WHERE userId=? AND courseId=? AND kind=?"
                + (ids == null ? "" : " AND id IN " + SqlUtils.ids2str(ids)), userId, courseId, kind);
    }

    public void deleteUser(int userId) {
        update("DELETE FROM " + TABLE_NAME + " WHERE userId=?", userId);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        // A global change clears this course's rows for all users and all kinds.
        deleteItemsWithCourseId(courseId);
    }

    @Override
    public void onQuestionUpdate(int courseId, int[] questionIds) {
        // Unlike delete, this ignores user and kind: every user's state for the listed questions
        // in that course is removed.
        update("DELETE FROM " + TABLE_NAME + " WHERE courseId=? AND id IN " + SqlUtils.ids2str(questionIds), courseId);
    }
}
