/*
 * Sends plain text to one named activity of another app through an ACTION_SEND intent.
 */
package com.vallenix.android.gaokao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;

/**
 * 把文字分享给别的应用（微博等）：ACTION_SEND 发给选中的包和 Activity
 */
public class ShareAgent {

    public static void shareWithOther(Activity activity, String msg, String targetPkg, String targetActivity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // With an explicit class no chooser is shown; if that package or activity is absent,
        // startActivity throws ActivityNotFoundException, which is logged and turned into a
        // failure toast.
        intent.setClassName(targetPkg, targetActivity);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e(ShareAgent.class, e);
            UIUtils.toast(activity, R.string.share_failed);
        }
    }
}
