/*
 * Holds the shared SolutionTable and QuestionStateTable and turns cache-version events into
 * deletions. Per-user events delete QuestionStateTable rows directly. Course-wide events walk
 * tables() and let each table act by the proto interfaces it implements, so adding an interface to
 * a listed table is enough to have it cleared. Keypoint changes only reset the in-memory home
 * tree.
 */
package com.vallenix.android.gaokao.storage;

import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.datasource.DbStore;
import com.vallenix.android.gaokao.logic.KeypointLogic;
import com.vallenix.android.gaokao.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.gaokao.storage.proto.IQuestionSensitiveTable;
import com.vallenix.android.gaokao.storage.proto.IUserTable;
import com.vallenix.android.gaokao.storage.sensitive.SolutionTable;

import java.util.Arrays;
import java.util.List;

/**
 * 把缓存版本的变化分发给各表：按表实现的 proto 接口清掉作废的数据
 */
public class UniDbProxy {
    private static UniDbProxy instance;

    private final SolutionTable solutionTable = new SolutionTable();
    private final QuestionStateTable questionStateTable = new QuestionStateTable();

    private UniDbProxy() {
    }

    public static UniDbProxy getInstance() {
        if (instance == null) {
            synchronized (UniDbProxy.class) {
                if (instance == null) {
                    instance = new UniDbProxy();
                }
            }
        }
        return instance;
    }

    public SolutionTable getSolutionTable() {
        return solutionTable;
    }

    public QuestionStateTable getQuestionStateTable() {
        return questionStateTable;
    }

    private List<UniDbTable> tables() {
        // Built on each call from this class's two tables plus three obtained from DataSource, so
        // the loops below reach all five.
        DbStore dbStore = DataSource.getInstance().getDbStore();
        return Arrays.asList(solutionTable, questionStateTable, dbStore.getCacheVersionTable(),
                dbStore.getBrowseProgressTable(), DataSource.getInstance().getUserDataTable());
    }

    // 作答统计随提交、作答、错题变化
    public void onLastCommitUpdate(int courseId, int userId) {
        // Null ids clear every meta row for that user and course, so the next syncQuestionMeta
        // fetches them again.
        questionStateTable.delete(userId, courseId, QuestionStateTable.KIND_META, null);
    }

    public void onLastAnswerUpdate(int courseId, int userId) {
        onLastCommitUpdate(courseId, userId);
    }

    public void onErrorUpdate(int courseId, int userId) {
        onLastCommitUpdate(courseId, userId);
    }

    public void onCollectUpdate(int courseId, int userId) {
        questionStateTable.delete(userId, courseId, QuestionStateTable.KIND_COLLECT, null);
    }

    /** 只清掉笔记有变化的题目 */
    public void onNoteUpdate(int courseId, int userId, int[] ids) {
        // An empty or null diff deletes nothing; passing null on to delete would instead clear
        // every note of the course.
        if (!CollectionUtils.isEmpty(ids)) {
            questionStateTable.delete(userId, courseId, QuestionStateTable.KIND_NOTE, ids);
        }
    }

    public void onCourseUpdate(int courseId) {
        // Handled exactly like a global update.
        onGlobalUpdate(courseId);
    }

    public void onGlobalUpdate(int courseId) {
        for (UniDbTable table : tables()) {
            if (table instanceof IGlobalSensitiveTable) {
                ((IGlobalSensitiveTable) table).onGlobalUpdate(courseId);
            }
        }
    }

    /** discard：整门课的题目作废；否则 diff 为有变化的题目 */
    public void onQuestionUpdate(int courseId, boolean discard, int[] diff) {
        for (UniDbTable table : tables()) {
            if (!(table instanceof IQuestionSensitiveTable)) {
                continue;
            }
            // Discard uses the table's course-wide delete instead of its onQuestionUpdate, so
            // every row of the course goes regardless of question id. Without discard, an empty
            // diff leaves every table untouched.
            if (discard) {
                table.deleteItemsWithCourseId(courseId);
            } else if (!CollectionUtils.isEmpty(diff)) {
                ((IQuestionSensitiveTable) table).onQuestionUpdate(courseId, diff);
            }
        }
    }

    /** 知识点的详细信息变了：首页知识点树要重建 */
    public void onKeypointUpdate(int courseId, boolean discard, int[] diff) {
        // An empty diff without discard keeps the tree.
        if (discard || !CollectionUtils.isEmpty(diff)) {
            KeypointLogic.getInstance().clearHomeKeypointTree(courseId);
        }
    }

    public void onQuizUpdate(int userId) {
        // A quiz change drops every state row of that user, across all courses.
        questionStateTable.deleteUser(userId);
    }

    public void onUserClearData() {
        for (UniDbTable table : tables()) {
            if (table instanceof IUserTable) {
                // Deletes all rows, for every user, in each table that implements IUserTable.
                table.update("DELETE FROM " + table.tableName());
            }
        }
    }
}
