/*
 * Shared base for register and login screens, whose success step shows the logging-in dialog and
 * then starts a full home data sync.
 */
package com.vallenix.android.gaokao.activity.register;

import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.activity.portal.LoginActivity;
import com.vallenix.android.gaokao.synchronize.HomeSynchronizer;

/**
 * 需要统一处理的注册/登录功能
 *
 */
public abstract class DoRegisterActivity extends BaseActivity {
    /**
     * 注册成功后的回调，去Server同步数据
     */
    protected void afterSuccess() {
        mContextDelegate.showDialog(LoginActivity.LoginingDialog.class);
        HomeSynchronizer.updateAndCheckAll(getActivity(), true);
    }
}
