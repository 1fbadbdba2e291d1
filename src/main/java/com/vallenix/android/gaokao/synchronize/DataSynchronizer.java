/*
 * Limits a sync action per instance: checkSync runs doSynchronize on the first call, or when more
 * than checkInterval() ms have passed since the last run. It records the time only after
 * doSynchronize returns.
 */
package com.vallenix.android.gaokao.synchronize;

import com.vallenix.android.common.delegate.context.FbContextDelegate;

public abstract class DataSynchronizer<T> {
  private long lastSyncTime = 0;

  public void checkSync(int courseId, T t, FbContextDelegate contextDelegate) {
    long currentTime = System.currentTimeMillis();
    // With an interval of 1000 and the last run at 5000, a call at 6000 is skipped (1000 <= 1000)
    // and a call at 6001 runs.
    if (lastSyncTime != 0 && currentTime - lastSyncTime <= checkInterval()) {
      return;
    }
    doSynchronize(courseId, t, contextDelegate);
    lastSyncTime = currentTime;
  }

  protected abstract void doSynchronize(int courseId, T t, FbContextDelegate contextDelegate);
  protected abstract long checkInterval();
}
