/*
 * Ties each activity to the shared activity manager: the activity is added on start and the
 * manager is checked on stop. Subclasses call showCountDown to save a countdown value and put the
 * exam countdown overlay over the activity.
 */
package com.vallenix.android.gaokao.delegate.context;

import com.vallenix.android.common.delegate.context.FbActivityDelegate;
import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.activity.base.UniActivityManager;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.fragment.ExamCountDownView;

public class BaseActivityDelegate<T extends BaseActivity> extends FbActivityDelegate<T> {

    protected UniActivityManager activityManager = UniActivityManager.getInstance();

    public BaseActivityDelegate(T activity) {
        super(activity);
    }

    public void onStart() {
        super.onStart();
        activityManager.add(getActivity());
    }

    public void onStop() {
        super.onStop();
        activityManager.check();
    }

    @Override
    public T getActivity() {
        return (T) super.getActivity();
    }

    /**
     * The value is saved to the preference store only; the overlay reads the number it displays
     * from QuizUtils, not from this argument.
     */
    protected void showCountDown(final int countDown) {
        DataSource.getInstance()
                .getPrefStore().setLastCountDown(countDown);
        new ExamCountDownView(getActivity()).show(getActivity());
    }

}
