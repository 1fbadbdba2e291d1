/*
 * Runs QuestionLogic.syncNote for the given question ids. An interval of 0 means checkSync skips
 * only a call made in the same millisecond as the last run.
 */
package com.vallenix.android.gaokao.synchronize;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.gaokao.logic.QuestionLogic;

public class NoteSyncer extends DataSynchronizer<int[]> {
  @Override
  protected void doSynchronize(int courseId, int[] ids, FbContextDelegate contextDelegate) {
    QuestionLogic.getInstance().syncNote(courseId, ids, contextDelegate);
  }

  @Override
  protected long checkInterval() {
    return 0;
  }
}
