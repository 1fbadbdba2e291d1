/*
 * Singleton that records app events by writing each one, with its values, as an info log line.
 */
package com.vallenix.android.gaokao.util;

import com.vallenix.android.common.util.FbStatistics;
import com.vallenix.android.common.util.L;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.logic.UserLogic;

/**
 * 应用的统计事件。不接统计平台：每个事件连同取值记入日志。
 */
public class Statistics extends FbStatistics {

    private static Statistics instance;

    private Statistics() {
    }

    /**
     * The instance is created lazily, with a second check inside the class lock, so concurrent
     * first calls build only one instance.
     */
    public static Statistics getInstance() {
        if (instance == null) {
            synchronized (Statistics.class) {
                if (instance == null) {
                    instance = new Statistics();
                }
            }
        }
        return instance;
    }

    /**
     * Joins the event and its values with " | "; for example, log("home button", "share") writes
     * "home button | share", and a null value prints as "null".
     */
    private void log(String event, Object... values) {
        StringBuilder sb = new StringBuilder(event);
        for (Object value : values) {
            sb.append(" | ").append(value);
        }
        L.i(this, sb.toString());
    }

    public void logRegister(boolean sso) {
        // sso is logged as true or false.
        log("register", sso);
    }

    public void logErrorSolutionBrowseAgainClick() {
        log("error solution browse again");
    }

    public void logErrorSolutionBarButtonClick(String button) {
        log("error solution bar button", button);
    }

    public void logQuickVerifyCancle() {
        log("quick verify cancel");
    }

    public void logQuickVerifyStart() {
        log("quick verify start");
    }

    public void logQuickVerifyFail() {
        log("quick verify fail");
    }

    public void logHomeButtonClick(String button) {
        log("home button", button);
    }

    public void logHomeCourseClick(String courseName) {
        log("home course", courseName);
    }

    public void logHomeDialogButtonClick(String button) {
        log("home dialog button", button);
    }

    public void logQuestionButtonClick(String button) {
        log("question button", button);
    }

    public void logVendorLogin() {
        // Logs the device maker and model from android.os.Build.
        log("vendor login", android.os.Build.MANUFACTURER, android.os.Build.MODEL);
    }

    public void logUserInfo() {
        User user = UserLogic.getInstance().getLoginUser();
        // With no logged-in user only "not login" is written; otherwise the id, the quiz id and
        // "expired" or "paid" follow the event.
        if (user == null) {
            log("user info", "not login");
        } else {
            log("user info", user.getId(), user.getQuizId(), user.isExpired() ? "expired" : "paid");
        }
    }
}
