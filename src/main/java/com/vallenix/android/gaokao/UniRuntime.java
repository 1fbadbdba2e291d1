/*
 * Process-wide holder for the most recently resumed screen, plus a once-only start guard for the
 * notification service. The update methods open a download URL in a browser using that screen, or
 * the application when there is none. checkClientUpdate fetches the latest version, stores it in
 * the preference store and broadcasts "update.version.info" to the current screen when it is newer
 * than the installed build. updateClient later reads that stored info back.
 */
package com.vallenix.android.gaokao;

import android.content.Context;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.L;
import com.vallenix.android.gaokao.api.portal.GetLatestVersionApi;
import com.vallenix.android.gaokao.config.UniConfig;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.VersionInfo;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.CommonLogic;
import com.vallenix.android.gaokao.util.ActivityUtils;

/**
 * 运行时状态：当前界面、客户端更新、通知服务。
 */
public class UniRuntime {

    private static UniRuntime instance;

    private FbActivity currentActivity;
    private boolean notifyServiceStarted;

    private UniRuntime() {
    }

    public static UniRuntime getInstance() {
        if (instance == null) {
            synchronized (UniRuntime.class) {
                if (instance == null) {
                    instance = new UniRuntime();
                }
            }
        }
        return instance;
    }

    /** 最近一个 onResume 的界面（BaseActivity.onResume 设置） */
    public FbActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(FbActivity activity) {
        currentActivity = activity;
    }

    private Context getContext() {
        // Falls back to the application context when no screen has been resumed yet, so the
        // browser can still be opened.
        return currentActivity != null ? currentActivity : UniApplication.getInstance();
    }

    /** 强制更新：在浏览器里打开下载地址 */
    public void forceUpdateClient(String url) {
        ActivityUtils.openBrowser(getContext(), url);
    }

    /** 普通更新：打开已知最新版本的下载地址，没有时用课程集合的下载页 */
    public void updateClient() {
        VersionInfo info = DataSource.getInstance().getPrefStore().getVersionInfo();
        // Example: when there is no stored VersionInfo, or a stored one with a null URL, both fall
        // through to the course-set force-update page.
        String url = (info != null && info.getUrl() != null) ? info.getUrl() : CourseSetUrl.forceUpdateUrl();
        ActivityUtils.openBrowser(getContext(), url);
    }

    /**
     * 向服务器取最新版本并记下；比安装的版本新时通知当前界面（"update.version.info"）
     */
    public void checkClientUpdate() {
        // With no current screen there is nothing to run the call against or to notify, so the
        // check is skipped.
        if (currentActivity == null) {
            return;
        }
        new GetLatestVersionApi() {
            @Override
            protected void onSuccess(VersionInfo info) {
                super.onSuccess(info);
                // The fetched info is stored even when it is not newer, so updateClient always
                // opens the URL most recently reported by the server.
                DataSource.getInstance().getPrefStore().setVersionInfo(info);
                // currentActivity is read again here because the screen may have changed or been
                // cleared while the request ran. The broadcast goes to whichever screen is current
                // when the result arrives.
                if (currentActivity != null && CommonLogic.getInstance().isNewerThanInstalled(info)) {
                    currentActivity.getContextDelegate().sendLocalBroadcast("update.version.info");
                }
            }
        }.call(currentActivity);
    }

    /** 推送服务（宿主程序，不在此处）：按包的模式选定推送 key，只启动一次 */
    public void startNotifyService() {
        if (notifyServiceStarted) {
            return;
        }
        // The flag is set before the config lookup, so an exception below does not allow a second
        // start attempt.
        notifyServiceStarted = true;
        UniConfig config = AppConfig.getInstance().getConfig();
        // Builds where isNotOnline() is true use the test key; all others use the regular key.
        String key = config.isNotOnline() ? config.getBdServiceTestApiKey() : config.getBdServiceApiKey();
        L.i(this, "start notify service, mode " + config.getMode() + ", key " + key);
    }
}
