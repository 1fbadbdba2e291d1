/*
 * Keeps UI hint state as PrefStore flags, numbers and strings behind a lazily created singleton.
 * Several checks feed one shared flag, home_sliding_new: a version not yet notified, a rise in
 * unread messages, new friends and the alarm feature each set it, and setHomeSlidingVisited clears
 * it. checkNewVersionInstalled records the first launch time, which the promotion check reads, and
 * drops the stored VersionInfo after an upgrade. Version comparisons use VersionUtils against the
 * installed version name.
 */
package com.vallenix.android.gaokao.logic;

import com.vallenix.android.gaokao.data.VersionInfo;
import com.vallenix.android.gaokao.datasource.PrefStore;
import com.vallenix.android.gaokao.util.VersionUtils;

/**
 * 界面提示用的标记，存在 PrefStore 里。侧栏的"有新内容"由新消息、新小伙伴、新版本、
 * 新功能设置，用户打开侧栏后清除。
 */
public class CommonLogic extends BaseLogic {
    /**
     * One day in milliseconds; now / DAY gives the day number counted from the epoch in UTC.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String SLIDING_NEW = "home_sliding_new";

    private static CommonLogic instance;

    private CommonLogic() {
    }

    public static CommonLogic getInstance() {
        if (instance == null) {
            synchronized (CommonLogic.class) {
                if (instance == null) {
                    instance = new CommonLogic();
                }
            }
        }
        return instance;
    }

    public boolean isScanHelpTipShowed() {
        return getPrefStore().getFlag("scan_help_tip_showed");
    }

    public void setScanHelpTipShowed() {
        getPrefStore().setFlag("scan_help_tip_showed", true);
    }

    public boolean isSlidingMenuShowed() {
        return getPrefStore().getFlag("sliding_menu_showed");
    }

    public void setSlidingMenuShowed() {
        getPrefStore().setFlag("sliding_menu_showed", true);
    }

    public boolean isHomeSlidingHasNew() {
        return getPrefStore().getFlag(SLIDING_NEW);
    }

    public void setHomeSlidingVisited() {
        getPrefStore().setFlag(SLIDING_NEW, false);
    }

    public boolean isAlarmNewFeatureAdded() {
        return getPrefStore().getFlag("alarm_new_feature_showed");
    }

    public void onNotifyAlarmNewFeatureAdded() {
        // Sets only the shared sidebar flag; alarm_new_feature_showed is written separately by
        // setAlarmNewFeatureShowed.
        getPrefStore().setFlag(SLIDING_NEW, true);
    }

    public void setAlarmNewFeatureShowed() {
        getPrefStore().setFlag("alarm_new_feature_showed", true);
    }

    /**
     * 该不该提示"分享给小伙伴"：没分享过、首次启动已满 3 天、今天还没提示过（返回 true 即记下今天）
     */
    public boolean checkCommitExercisePromotion() {
        PrefStore pref = getPrefStore();
        long now = System.currentTimeMillis();
        // With promotion_done unset: a first launch 2 days ago gives false, 4 days ago with
        // promotion_day already equal to today's number gives false, and otherwise true. A missing
        // first_launch_time defaults to now, so the gap is 0 and the result false.
        if (pref.getFlag("promotion_done") || now - pref.getNumber("first_launch_time", now) < 3 * DAY
                || pref.getNumber("promotion_day", -1) == now / DAY) {
            return false;
        }
        // Recording the day here makes a second call on the same day return false.
        pref.setNumber("promotion_day", now / DAY);
        return true;
    }

    public void setCommitExercisePromotionDone() {
        getPrefStore().setFlag("promotion_done", true);
    }

    /**
     * 记下首次启动时间；装了新版本后丢掉记下的"最新版本"（回到首页时重新取）
     */
    public void checkNewVersionInstalled() {
        PrefStore pref = getPrefStore();
        // 0 means unset, so only the first call stores a time.
        if (pref.getNumber("first_launch_time", 0) == 0) {
            pref.setNumber("first_launch_time", System.currentTimeMillis());
        }
        String installed = getApp().getVersionName();
        // Also true on first run, when nothing is stored yet; clearing VersionInfo makes
        // isNewerThanInstalled false until a new one is saved.
        if (!installed.equals(pref.getValue("installed_version"))) {
            pref.setValue("installed_version", installed);
            pref.setVersionInfo(null);
        }
    }

    /**
     * 有比安装版本新、又还没提示过的版本时，标记侧栏有新内容
     */
    public void checkNotifyLatestVersionChanged(VersionInfo versionInfo) {
        if (isNewerThanInstalled(versionInfo) && !isLatestVersionNotified(versionInfo)) {
            // Storing the version makes isLatestVersionNotified true for it, so the flag is raised
            // at most once per version.
            getPrefStore().setValue("notified_version", versionInfo.getVersion());
            getPrefStore().setFlag(SLIDING_NEW, true);
        }
    }

    public boolean isLatestVersionNotified(VersionInfo versionInfo) {
        // A null version string never counts as notified.
        return versionInfo.getVersion() != null && versionInfo.getVersion().equals(getPrefStore().getValue("notified_version"));
    }

    /** 个人中心有新内容：有未读消息，或有比安装版本新的版本 */
    public boolean isProfileHasNew() {
        return getPrefStore().getNumber("unread_message_num", 0) > 0
                || isNewerThanInstalled(getPrefStore().getVersionInfo());
    }

    /**
     * 未读消息数与上次不同时记下并返回 true；变多时标记侧栏有新内容
     */
    public boolean checkNotifyMessageChanged(Integer unreadMessageNum) {
        // A null count is treated as zero unread.
        long num = unreadMessageNum == null ? 0 : unreadMessageNum;
        long last = getPrefStore().getNumber("unread_message_num", 0);
        if (num == last) {
            return false;
        }
        getPrefStore().setNumber("unread_message_num", num);
        // Only a rise sets the sidebar flag: going from 1 to 3 sets it, while going from 2 to 0
        // just stores 0 and still returns true.
        if (num > last) {
            getPrefStore().setFlag(SLIDING_NEW, true);
        }
        return true;
    }

    /**
     * @param changed 服务器给出了本地没有的新小伙伴
     */
    public void checkNotifyFriendNewIdsChanged(boolean changed) {
        if (changed) {
            getPrefStore().setFlag(SLIDING_NEW, true);
        }
    }

    /** 比安装的版本新；versionInfo 为 null 时为 false */
    public boolean isNewerThanInstalled(VersionInfo versionInfo) {
        // A positive VersionUtils.compare result means the stored version is later than the
        // installed name; equal or older gives false.
        return versionInfo != null && versionInfo.getVersion() != null
                && VersionUtils.compare(versionInfo.getVersion(), getApp().getVersionName()) > 0;
    }
}
