/*
 * Builds a share chooser list: two fixed entries followed by every activity that accepts a
 * plain-text ACTION_SEND. onTargetClick turns the chosen row into one of four delegate callbacks,
 * so the caller does the actual sharing. The delegate is a plain field set through setDelegate
 * before the dialog is shown.
 */
package com.vallenix.android.gaokao.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.gaokao.R;

import java.util.List;

/**
 * 分享对话框：微信好友、微信朋友圈，以及手机上能接收文字分享的应用（微博单独回调）
 */
public class ShareDialogFragment extends FbDialogFragment {

    /**
     * The last two callbacks receive the chosen target's package and activity class name, enough
     * to build an explicit Intent.
     */
    public interface ShareDialogDelegate {
        void onWeChatSessionClick();

        void onWeChatTimelineClick();

        void onWeiboShareClick(String targetPkg, String targetActivity);

        void onOtherShareClick(String targetPkg, String targetActivity);
    }

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private ShareDialogDelegate delegate;

    public void setDelegate(ShareDialogDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final PackageManager pm = getActivity().getPackageManager();
        // Flag 0 asks for all matching activities; the same list object is captured for the click
        // handler, so row positions line up with it.
        final List<ResolveInfo> targets = pm.queryIntentActivities(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), 0);
        // Two slots are reserved ahead of the targets, e.g. 3 matching apps give 5 rows, and row 4
        // maps to targets.get(2).
        String[] labels = new String[targets.size() + 2];
        labels[0] = getString(R.string.share_wechat_session);
        labels[1] = getString(R.string.share_wechat_timeline);
        for (int i = 0; i < targets.size(); i++) {
            // loadLabel returns a CharSequence, hence the conversion to the String the item array
            // needs.
            labels[i + 2] = String.valueOf(targets.get(i).loadLabel(pm));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share_dialog_title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onTargetClick(which, targets);
                    }
                })
                .create();
    }

    /** 对话框被系统重建时没有 delegate，点了只是关掉 */
    private void onTargetClick(int which, List<ResolveInfo> targets) {
        if (delegate == null) {
            return;
        }
        if (which == 0) {
            delegate.onWeChatSessionClick();
        } else if (which == 1) {
            delegate.onWeChatTimelineClick();
        } else {
            ActivityInfo target = targets.get(which - 2).activityInfo;
            // Only the package name decides the routing; any activity from WEIBO_PACKAGE goes to
            // onWeiboShareClick.
            if (WEIBO_PACKAGE.equals(target.packageName)) {
                delegate.onWeiboShareClick(target.packageName, target.name);
            } else {
                delegate.onOtherShareClick(target.packageName, target.name);
            }
        }
    }
}
