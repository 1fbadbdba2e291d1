/*
 * Uses the same locked-down setup as the force-update dialog, with different message and button
 * text: no cancel button, no back-key or outside dismissal, and the positive click sent to the
 * host as a broadcast.
 */
package com.vallenix.android.gaokao.fragment.dialog;

import com.vallenix.android.gaokao.R;

/**
 * 当前版本已停止服务、新版客户端已经装好：去打开它（按钮由首页处理，见 HomeActivity.onBroadcast）
 */
public class GoYtkDialogFragment extends AlertDialogFragment {

    @Override
    protected String getMessage() {
        return getString(R.string.go_ytk_dialog_message);
    }

    @Override
    protected String getPositiveButtonLabel() {
        return getString(R.string.go_ytk_dialog_ok);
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
