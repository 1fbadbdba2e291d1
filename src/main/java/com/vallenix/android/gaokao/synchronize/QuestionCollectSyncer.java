/*
 * Runs QuestionLogic.syncCollects for the given ids at most once every 30 minutes per instance (30
 * * 60 * 1000 = 1,800,000 ms), with the limit applied by checkSync.
 */
package com.vallenix.android.gaokao.synchronize;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.gaokao.logic.QuestionLogic;

public class QuestionCollectSyncer extends DataSynchronizer<int[]> {
  private static final long DEFAULT_INTERVAL = 30 * 60 * 1000;

  @Override
  protected void doSynchronize(int courseId, int[] ids, FbContextDelegate contextDelegate) {
    QuestionLogic.getInstance().syncCollects(courseId, ids, contextDelegate);
  }

  @Override
  protected long checkInterval() {
    return DEFAULT_INTERVAL;
  }
}
