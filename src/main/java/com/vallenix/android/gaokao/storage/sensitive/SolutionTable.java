/*
 * Stores question solutions as JSON text in a local table keyed by quizId, courseId, exerciseId
 * and question id. Reads bind the first keys as parameters, put the ids into an IN clause, and
 * turn each json cell into a QuestionWithSolution through SolutionRowMapper. IdUtils.permute then
 * places the rows into an array as long as the requested ids, using SolutionIdStripper to read
 * each row's id. Writes use REPLACE, so saving the same key again overwrites the row. The two
 * update hooks delete cached rows for a whole course or for chosen questions of a course.
 */
package com.vallenix.android.gaokao.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.SqlUtils;
import com.vallenix.android.common.util.StringUtils;
import com.vallenix.android.gaokao.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaokao.storage.UniDbTable;
import com.vallenix.android.gaokao.storage.proto.IGlobalSensitiveTable;
import com.vallenix.android.gaokao.storage.proto.IQuestionSensitiveTable;
import com.vallenix.android.gaokao.storage.proto.IUserTable;
import com.vallenix.android.json.JsonMapper;

import java.util.List;

public class SolutionTable extends UniDbTable implements IGlobalSensitiveTable, IQuestionSensitiveTable, IUserTable {
  /**
   * Overloads that take no exerciseId read and write under this value, so their rows are stored
   * with exerciseId 0.
   */
  public static final int DEFAULT_EXERCISE_ID = 0;
  public static final String SOLUTION_TABLE_NAME = "solution";
  public static final String SOLUTION_TABLE_CREATE_STMT =
      "CREATE TABLE IF NOT EXISTS solution ("
          + "quizId INT NOT NULL, "
          + "courseId INT NOT NULL, "
          + " exerciseId INT NOT NULL, "
          + " id INT NOT NULL, "
          + " json TEXT, "
          + " PRIMARY KEY(quizId, courseId, exerciseId, id))";
  /**
   * Passed with the name and create statement to the UniDbTable constructor.
   */
  public static final int SOLUTION_TABLE_VERSION = 10;

  public SolutionTable() {
    super(SOLUTION_TABLE_NAME, SOLUTION_TABLE_CREATE_STMT, SOLUTION_TABLE_VERSION);
  }

  public QuestionWithSolution[] get(int quizId, int courseId, int[] questionIds) {
    return get(quizId, courseId, DEFAULT_EXERCISE_ID, questionIds);
  }
  /**
   * The request always holds one id, so the result array has length 1 and index 0 exists; it holds
   * null if permute put no row there.
   */
  public QuestionWithSolution get(int quizId, int courseId, int exerciseId, int id) {
    QuestionWithSolution[] list = get(quizId, courseId, exerciseId, new int[]{id});
    return list[0];
  }
  private QuestionWithSolution[] get(int quizId, int courseId, int exerciseId, int[] questionIds) {
    QuestionWithSolution[] ret;
    // When isEmpty reports no ids, a zero-length array comes back and no query runs.
    if (CollectionUtils.isEmpty(questionIds)) {
      ret = new QuestionWithSolution[0];
    } else {
      // Only the three key columns are bound parameters; the ids are written into the SQL text by
      // ids2str.
      String sql = "SELECT json FROM " + SOLUTION_TABLE_NAME
          + " WHERE quizId=?"
          + " AND courseId=?"
          + " AND exerciseId=?"
          + " AND id IN " + SqlUtils.ids2str(questionIds);
      List<QuestionWithSolution> solutions = query(sql, new SolutionRowMapper(), quizId, courseId, exerciseId);
      // Object slots start as null, so any slot that permute does not fill stays null.
      ret = new QuestionWithSolution[questionIds.length];
      IdUtils.permute(solutions, questionIds, ret, new SolutionIdStripper());
    }
    return ret;
  }

  public QuestionWithSolution getIgnoreExerciseId(int quizId, int courseId, int id) {
    QuestionWithSolution[] list = getIgnoreExerciseId(quizId, courseId, new int[]{id});
    return list[0];
  }
  /**
   * No exerciseId filter is applied, so one question id saved under several exercises can match
   * more than one row. permute decides which of them lands in the slot.
   */
  public QuestionWithSolution[] getIgnoreExerciseId(int quizId, int courseId, int[] questionIds) {
    QuestionWithSolution[] ret;
    if (CollectionUtils.isEmpty(questionIds)) {
      ret = new QuestionWithSolution[0];
    } else {
      String sql = "SELECT json FROM " + SOLUTION_TABLE_NAME
          + " WHERE quizId=?"
          + " AND courseId=?"
          +  " AND id IN " + SqlUtils.ids2str(questionIds);
      List<QuestionWithSolution> solutions = query(sql, new SolutionRowMapper(), quizId, courseId);
      ret = new QuestionWithSolution[questionIds.length];
      IdUtils.permute(solutions, questionIds, ret, new SolutionIdStripper());
    }
    return ret;
  }
  public void set(int quizId, int courseId, QuestionWithSolution questionWithSolution) {
    set(quizId, courseId, DEFAULT_EXERCISE_ID, questionWithSolution);
  }

  public void set(int quizId, int courseId, QuestionWithSolution[] questionWithSolutions) {
    set(quizId, courseId, DEFAULT_EXERCISE_ID, questionWithSolutions);
  }
  public void set(int quizId, int courseId, int exerciseId, QuestionWithSolution questionWithSolution) {
    // REPLACE deletes any row with the same four-column primary key and inserts the new one,
    // keeping one row per key.
    String sql = "REPLACE INTO " + SOLUTION_TABLE_NAME + " (quizId, courseId, exerciseId, id, json) VALUES (?, ?, ?, ?, ?)";
    update(sql, quizId, courseId, exerciseId, questionWithSolution.getId(), JsonMapper.writeValue(questionWithSolution));
  }

  /**
   * Each element is its own REPLACE call, and null entries are skipped.
   */
  private void set(int quizId, int courseId, int exerciseId, QuestionWithSolution[] questionWithSolutions) {
    for (QuestionWithSolution ql : questionWithSolutions) {
      if (ql != null) {
        set(quizId, courseId, exerciseId, ql);
      }
    }
  }

  @Override
  public void onGlobalUpdate(int courseId) {
    deleteItemsWithCourseId(courseId);
  }

  @Override
  public void onQuestionUpdate(int courseId, int[] questionIds) {
    // Deletes matching rows in every quiz and exercise of the course, and does not check for an
    // empty id array as the reads do.
    String sql = "DELETE FROM " + tableName() + " WHERE courseId=? AND id IN " + SqlUtils.ids2str(questionIds);
    update(sql, courseId);
  }

  public static class SolutionRowMapper implements RowMapper<QuestionWithSolution> {
    @Override
    public QuestionWithSolution mapRow(Cursor c) throws Exception {
      String json = c.getString(c.getColumnIndex("json"));
      // A blank or null json cell maps to a null list entry instead of a parse.
      return StringUtils.isBlank(json) ? null : JsonMapper.readValue(json, QuestionWithSolution.class);
    }
  }

  public static class SolutionIdStripper implements IdUtils.IdStripper<QuestionWithSolution> {
    @Override
    public int strip(QuestionWithSolution solution) {
      return solution.getId();
    }
  }
}
