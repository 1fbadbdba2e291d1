/*
 * Base activity delegate that adds nothing, so it shows no countdown overlay on start.
 */
package com.vallenix.android.gaokao.delegate.context;

import com.vallenix.android.gaokao.activity.base.BaseActivity;

public class NoCountDownActivityDelegate extends BaseActivityDelegate {

    public NoCountDownActivityDelegate(BaseActivity activity) {
        super(activity);
    }

}
