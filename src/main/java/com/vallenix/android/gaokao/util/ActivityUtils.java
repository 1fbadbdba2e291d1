/*
 * Static navigation helpers. The register and home helpers start activities in this app and pass
 * their values as extras. Every other target is a web URL handed to openBrowser. When no app can
 * open the URL, openBrowser falls back to a toast showing it. toWebApp builds a route for
 * ApeUrl.getWebAppUrl and adds from=home with the right separator.
 */
package com.vallenix.android.gaokao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.delegate.context.FbActivityDelegate;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.activity.portal.UniHomeActivity;
import com.vallenix.android.gaokao.activity.register.QuickVerifyActivity;
import com.vallenix.android.gaokao.activity.register.RegisterActivity;
import com.vallenix.android.gaokao.activity.register.RegisterMobilePasswordActivity;
import com.vallenix.android.gaokao.activity.register.RegisterMobileVerifyActivity;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.constant.ArgumentConst;

/**
 * 界面跳转。本代码里没有的界面（搜索、扫描、购买、好友、个人中心、排行榜、协议）在浏览器里
 * 打开网页版对应的路由；fromHome 为 true 时带上 from=home。
 */
public class ActivityUtils {

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e(ActivityUtils.class, e);
            UIUtils.toast(context, url);
        }
    }

    private static void toWebApp(Activity activity, String route, boolean fromHome) {
        // For example, "/scan?courseId=3" with fromHome becomes "/scan?courseId=3&from=home", and
        // "/search" becomes "/search?from=home".
        openBrowser(activity, ApeUrl.getWebAppUrl(route + (fromHome ? (route.contains("?") ? "&" : "?") + "from=home" : "")));
    }

    public static void toLicence(Activity activity) {
        openBrowser(activity, ApeUrl.agreementUrl());
    }

    /** 排行榜从题霸榜开始，学霸榜地址作参数交给页面 */
    public static void toRankBrowse(Activity activity, int courseId, String tibaUrl, String xuebaUrl, boolean fromHome) {
        // The xueba URL is encoded because it goes inside a query parameter. tibaUrl gets "?"
        // appended directly, so it must not already carry a query.
        openBrowser(activity, tibaUrl + "?courseId=" + courseId + "&xueba=" + Uri.encode(xuebaUrl)
                + (fromHome ? "&from=home" : ""));
    }

    public static void toSearch(Activity activity, boolean fromHome) {
        toWebApp(activity, "/search", fromHome);
    }

    public static void toScan(Activity activity, int courseId, boolean fromHome) {
        toWebApp(activity, "/scan?courseId=" + courseId, fromHome);
    }

    public static void toScanHelp(Activity activity, int courseId, boolean fromHome) {
        toWebApp(activity, "/scan/help?courseId=" + courseId, fromHome);
    }

    public static void toProduct(Activity activity, boolean fromHome) {
        toWebApp(activity, "/pay", fromHome);
    }

    public static void toFriendListActivity(Activity activity, boolean fromHome) {
        toWebApp(activity, "/friends", fromHome);
    }

    public static void toProfile(Activity activity, boolean fromHome) {
        toWebApp(activity, "/user", fromHome);
    }

    public static void toRegisterEmail(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    public static void toRegisterMobileVerify(Activity activity, String phoneNumber) {
        // Passes null for smsRegNum, so no quick verification is offered.
        toRegisterMobileVerify(activity, phoneNumber, null);
    }

    /** @param smsRegNum 快速验证的短信号码；null 时不提供快速验证 */
    public static void toRegisterMobileVerify(Activity activity, String phoneNumber, String smsRegNum) {
        activity.startActivity(new Intent(activity, RegisterMobileVerifyActivity.class)
                .putExtra("phone_number", phoneNumber).putExtra("sms_reg_num", smsRegNum));
    }

    public static void toRegisterQuickVerify(Activity activity, String phoneNumber, String smsContent, String smsRegNum) {
        activity.startActivity(new Intent(activity, QuickVerifyActivity.class).putExtra("phone_number", phoneNumber)
                .putExtra("sms_content", smsContent).putExtra("sms_reg_num", smsRegNum));
    }

    public static void toRegisterMobilePassword(Activity activity, String phoneNumber, String verificationCode) {
        activity.startActivity(new Intent(activity, RegisterMobilePasswordActivity.class)
                .putExtra("phone_number", phoneNumber).putExtra("verification_code", verificationCode));
    }

    /** 回到首页并重新加载用户与课程，任务里原有的界面都关掉 */
    public static void toHomeWithFinishAll(FbActivityDelegate delegate, FbActivity activity) {
        // CLEAR_TASK together with NEW_TASK empties the task before UniHomeActivity starts, and
        // RELOAD_FLAG is set to true in its extras.
        Intent intent = new Intent(activity, UniHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(ArgumentConst.RELOAD_FLAG, true);
        // Started from the delegate's context activity. The given activity is then finished on its
        // own.
        delegate.getContextActivity().startActivity(intent);
        activity.finish();
    }
}
