/*
 * Abstract screen base whose only member here is a progress dialog fragment showing the logining
 * string resource.
 */
package com.vallenix.android.gaokao.activity.portal;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.fragment.dialog.ProgressDialogFragment;

/**
 * 登录界面不在这部分代码里；这里只有登录中的对话框（注册与首页同步也用它）。
 */
public abstract class LoginActivity extends BaseActivity {

    public static class LoginingDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.logining);
        }
    }
}
