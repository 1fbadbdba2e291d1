/*
 * Supplies the loading text from string resources to the base progress dialog; everything else
 * about its display comes from FbProgressDialogFragment.
 */
package com.vallenix.android.gaokao.fragment.dialog;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.gaokao.R;

/**
 * 应用的加载对话框，默认文字"正在加载"
 */
public class ProgressDialogFragment extends FbProgressDialogFragment {

    @Override
    protected String getMessage() {
        return getString(R.string.progress_loading);
    }
}
