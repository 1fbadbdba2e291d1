/*
 * Runs the home screen's lifecycle. On create it restores and loads the course through
 * CourseManager, resets alarms when the app is configured as gaokao, checks installed versions and
 * starts the notify service, then records the screen size and statistics 50 ms later. On start it
 * decides whether to show the countdown overlay. On resume it either prompts a forced update or
 * runs the normal update check. On save it writes the course back to the bundle. It also opens the
 * share dialog and can launch a companion package.
 */
package com.vallenix.android.gaokao.delegate.context;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;

import com.vallenix.android.gaokao.AppConfig;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.SingletonFactory;
import com.vallenix.android.gaokao.UniRuntime;
import com.vallenix.android.gaokao.activity.portal.HomeActivity;
import com.vallenix.android.gaokao.alarm.AlarmScheduler;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.fragment.dialog.ForceUpdateDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.GoYtkDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.ShareDialogFragment;
import com.vallenix.android.gaokao.logic.CommonLogic;
import com.vallenix.android.gaokao.logic.CourseManager;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.gaokao.util.QuizUtils;
import com.vallenix.android.gaokao.util.ShareAgent;
import com.vallenix.android.gaokao.util.VersionUtils;
import com.vallenix.android.gaokao.util.WeChatUtils;

public class HomeActivityDelegate extends BaseActivityDelegate<HomeActivity> {

    /**
     * Sentinel meaning no cached countdown; onStart reloads the value from QuizUtils when it sees
     * it.
     */
    private static int COUNT_DOWN_DEFAULT = -100;
    /**
     * True only after a fresh creation with no saved state, so that creation shows the countdown
     * even if the activity manager is not empty.
     */
    private boolean needShowCountDown = false;
    private int countDown = COUNT_DOWN_DEFAULT;
    private CourseManager courseManager;

    /**
     * WeChat targets get the share URL and the main message, while Weibo and other targets get the
     * main message plus their own postfix, sent to the chosen package and activity.
     */
    private ShareDialogFragment.ShareDialogDelegate shareDialogDelegate = new ShareDialogFragment.ShareDialogDelegate() {
        @Override
        public void onWeChatSessionClick() {
            WeChatUtils.shareWithWeChatSession(getActivity().getString(R.string.share_to_friend_weixin_url),null,
                    getActivity().getString(R.string.share_to_friend_main_msg), null);
        }

        @Override
        public void onWeChatTimelineClick() {
            WeChatUtils.shareWithWeChatTimeline(getActivity().getString(R.string.share_to_friend_weixin_url),null,
                    getActivity().getString(R.string.share_to_friend_main_msg), null);
        }

        @Override
        public void onWeiboShareClick(String targetPkg, String targetActivity) {
            String msg = getActivity().getString(R.string.share_to_friend_main_msg)
                    + getActivity().getString(R.string.share_to_friend_weibo_postfix);
            ShareAgent.shareWithOther(getActivity(), msg, targetPkg, targetActivity);
        }

        @Override
        public void onOtherShareClick(String targetPkg, String targetActivity) {
            String msg = getActivity().getString(R.string.share_to_friend_main_msg)
                    + getActivity().getString(R.string.share_to_friend_other_postfix);
            ShareAgent.shareWithOther(getActivity(), msg, targetPkg, targetActivity);
        }
    };

    public static String FORCE_UPDATE_VERSION = "3.0.0";
    private static String pkgName  = "com.vallenix.android.gaozhong";

    public HomeActivityDelegate(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needShowCountDown = savedInstanceState == null;
        // Cached here so the first onStart can use it without a second lookup.
        countDown = QuizUtils.getShowCountDown();

        courseManager = new CourseManager(this, getActivity());
        courseManager.readCourse(savedInstanceState);
        courseManager.loadCourseIfNeeded();

        CommonLogic commonLogic = CommonLogic.getInstance();

        if (AppConfig.getInstance().isGaokao()) {
            AlarmScheduler.getInstance().resetIfNeed();
            if (!commonLogic.isAlarmNewFeatureAdded()) {
                commonLogic.onNotifyAlarmNewFeatureAdded();
                commonLogic.setAlarmNewFeatureShowed();
            }

        }

        commonLogic.checkNewVersionInstalled();

        UniRuntime.getInstance().startNotifyService();

        // Posting to the decor view defers the screen and statistics work by 50 ms instead of
        // doing it inside onCreate.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPostCreate();
            }
        }, 50);
    }

    public void onStart() {
        // Example: on a fresh launch needShowCountDown is true and countDown holds, say, 12 from
        // onCreate, so showCountDown(12) runs; a negative value shows nothing.
        if (activityManager.isEmpty() || needShowCountDown) {
            if (countDown == COUNT_DOWN_DEFAULT) {
                countDown = QuizUtils.getShowCountDown();
            }
            if (countDown >= 0) {
                showCountDown(countDown);
            }

        }

        // Both fields reset on every start, so only the first start after creation uses the cached
        // value; super.onStart runs last so this activity joins the manager after the emptiness
        // check.
        needShowCountDown = false;
        countDown = COUNT_DOWN_DEFAULT;
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 检查更新
        User user = UserLogic.getInstance().getLoginUser();

        // A logged-in user on an unsupported version gets the force-update path; with no logged-in
        // user the regular update check runs.
        if (user != null && !user.isVersionSupported()) {
            checkForceUpdate();
        }
        else {
            UniRuntime.getInstance().checkClientUpdate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with readCourse in onCreate so that a recreated activity restores the same course.
        courseManager.writeCourse(outState);
    }

    private void onPostCreate() {
        // 记录屏幕参数
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();
        getDataSource().getPrefStore().setScreenHeight(screenHeight);
        getDataSource().getPrefStore().setScreenWidth(screenWidth);

        // 统计需要
        SingletonFactory.getInstance().getStatistics().logVendorLogin();
        SingletonFactory.getInstance().getStatistics().logUserInfo();
    }

    public void checkForceUpdate(){
        // A companion package with a high enough version leads to GoYtkDialogFragment; otherwise
        // the user sees the force-update dialog.
        if (checkIfYtkInstalled()) {
            getActivity().getContextDelegate().showDialog(GoYtkDialogFragment.class);
        }
        else {
            getActivity().getContextDelegate().showDialog(ForceUpdateDialogFragment.class);
        }
    }

    public boolean checkIfYtkInstalled() {
        try {
            // The package counts as present only if VersionUtils.compare against
            // FORCE_UPDATE_VERSION is non-negative; a missing package throws NameNotFoundException
            // and falls through to false.
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(pkgName, 0);
            if (pi != null && VersionUtils.compare(pi.versionName, FORCE_UPDATE_VERSION) >= 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return false;
    }

    public void goYtkIfInstalled() {
        PackageManager pm = getActivity().getPackageManager();
        if (pm != null) {
            Intent i = pm.getLaunchIntentForPackage(pkgName);
            if (i != null) {
                getActivity().startActivity(i);
            }
        }
    }

    public void showShareDialog() {
        // The share callbacks are attached to the fragment returned by showDialog, and opening the
        // dialog also marks the exercise promotion done.
        ShareDialogFragment fragment = getActivity().getContextDelegate().showDialog(ShareDialogFragment.class);
        fragment.setDelegate(shareDialogDelegate);
        CommonLogic.getInstance().setCommitExercisePromotionDone();
    }

    public CourseManager getCourseManager() {
        return courseManager;
    }

}
