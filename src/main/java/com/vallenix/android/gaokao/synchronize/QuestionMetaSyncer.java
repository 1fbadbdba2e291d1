/*
 * Runs QuestionLogic.syncQuestionMeta for the given question ids. checkSync lets it run at most
 * once per 1,800,000 ms (30 minutes) on each instance.
 */
package com.vallenix.android.gaokao.synchronize;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.gaokao.logic.QuestionLogic;

public class QuestionMetaSyncer extends DataSynchronizer<int[]> {
  private static final long DEFAULT_INTERVAL = 30 * 60 * 1000;
  private long lastSyncTime = 0;

  @Override
  protected void doSynchronize(int courseId, int[] ids, FbContextDelegate contextDelegate) {
    QuestionLogic.getInstance().syncQuestionMeta(courseId, ids, contextDelegate);
  }

  @Override
  protected long checkInterval() {
    return DEFAULT_INTERVAL;
  }
}
