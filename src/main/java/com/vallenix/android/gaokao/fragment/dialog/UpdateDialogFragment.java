/*
 * Decides whether to prompt for a client update and shows the prompt. showUpdateDialogIfNeed reads
 * the stored latest VersionInfo from PrefStore, checks it through CommonLogic, and asks the
 * context delegate to show either the host's NeedUpdateDialog or this fragment, with the version
 * passed in its arguments. innerCreateDialog then formats that version into the message.
 */
package com.vallenix.android.gaokao.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.UniRuntime;
import com.vallenix.android.gaokao.activity.portal.HomeActivity;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.data.VersionInfo;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.CommonLogic;
import com.vallenix.android.gaokao.logic.UserLogic;

/**
 * 有新版本时提示更新：“更新”打开新版本的下载地址，“以后再说”关掉
 */
public class UpdateDialogFragment extends FbDialogFragment {

    private static final String ARG_VERSION = "version";

    /**
     * 已知的最新版本比安装的新时才提示。登录用户的版本已不受支持时只能更新（NeedUpdateDialog）；
     * 否则每个新版本自动提示一次，manual 为 true（用户自己检查更新）时总是提示
     */
    public static void showUpdateDialogIfNeed(FbContextDelegate delegate, boolean manual) {
        VersionInfo info = DataSource.getInstance().getPrefStore().getVersionInfo();
        // Also covers a missing stored version, since isNewerThanInstalled returns false for null;
        // info is therefore non-null below.
        if (!CommonLogic.getInstance().isNewerThanInstalled(info)) {
            return;
        }
        User user = UserLogic.getInstance().getLoginUser();
        // With no logged-in user the forced branch is skipped and only the optional prompt can
        // appear.
        if (user != null && !user.isVersionSupported()) {
            delegate.showDialog(HomeActivity.NeedUpdateDialog.class);
        } else if (manual || !CommonLogic.getInstance().isLatestVersionNotified(info)) {
            Bundle args = new Bundle();
            // Passing the version in the arguments keeps the message intact when the system
            // recreates the fragment, which a field would not.
            args.putString(ARG_VERSION, info.getVersion());
            delegate.showDialog(UpdateDialogFragment.class, args);
        }
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.update_dialog_message, getArguments().getString(ARG_VERSION)))
                .setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button has a null listener, so it only closes the dialog.
                        UniRuntime.getInstance().updateClient();
                    }
                })
                .setNegativeButton(R.string.update_dialog_later, null)
                .create();
    }
}
