/*
 * Non-dismissable alert for an unsupported client version: with no cancel button and cancelability
 * turned off, the positive button, reported to the host as a broadcast, is the only control
 * offered.
 */
package com.vallenix.android.gaokao.fragment.dialog;

import com.vallenix.android.gaokao.R;

/**
 * 当前版本已停止服务：只能去下载新版（按钮由首页处理，见 HomeActivity.onBroadcast）
 */
public class ForceUpdateDialogFragment extends AlertDialogFragment {

    @Override
    protected String getMessage() {
        return getString(R.string.force_update_dialog_message);
    }

    @Override
    protected String getPositiveButtonLabel() {
        return getString(R.string.force_update_dialog_ok);
    }

    @Override
    protected String getNegativeButtonLabel() {
        return null;
    }

    @Override
    protected boolean cancelable() {
        return false;
    }
}
