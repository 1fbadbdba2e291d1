/*
 * Shows the countdown overlay on start only when the activity manager is empty, then registers the
 * activity, which runs after the check.
 */
package com.vallenix.android.gaokao.delegate.context;

import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.util.QuizUtils;

public class UniActivityDelegate extends BaseActivityDelegate {

    public UniActivityDelegate(BaseActivity activity) {
        super(activity);
    }

    public void onStart() {
        if (activityManager.isEmpty()) {
            int countDown = QuizUtils.getShowCountDown();
            if (countDown >= 0) {
                showCountDown(countDown);
            }
        }

        super.onStart();
    }

}
