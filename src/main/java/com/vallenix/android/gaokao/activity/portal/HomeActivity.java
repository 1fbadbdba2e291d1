/*
 * Base home screen that hangs a left sliding menu on the content view and keeps it in step with
 * the user's course list. onCreate builds the menu once, and the course manager's load callback
 * rebuilds the row mapping. It swaps the sidebar layout when the course count no longer fits it,
 * then lets the subclass react through onCourseChanged. In multi-course mode a course switch is
 * applied only when the menu closes, by mapping the selected row back to a course index. onResume
 * and broadcasts refresh sidebar badges, sync when the last sync is stale, and route dialog button
 * clicks. Subclasses supply the notification, user and course-change rendering.
 */
package com.vallenix.android.gaokao.activity.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.AppConfig;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.UniRuntime;
import com.vallenix.android.gaokao.activity.base.BaseActivity;
import com.vallenix.android.gaokao.constant.ArgumentConst;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.course.CourseConfig;
import com.vallenix.android.gaokao.delegate.context.BaseActivityDelegate;
import com.vallenix.android.gaokao.delegate.context.HomeActivityDelegate;
import com.vallenix.android.gaokao.exception.NotLoginException;
import com.vallenix.android.gaokao.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.ForceUpdateDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.GoYtkDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.ProgressDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.UpdateDialogFragment;
import com.vallenix.android.gaokao.logic.CommonLogic;
import com.vallenix.android.gaokao.logic.CourseManager;
import com.vallenix.android.gaokao.synchronize.HomeSynchronizer;
import com.vallenix.android.gaokao.ui.home.HomeSlidingView;
import com.vallenix.android.gaokao.ui.home.MultiCourseHomeSlidingView;
import com.vallenix.android.gaokao.ui.home.SingleCourseHomeSlidingView;
import com.vallenix.android.gaokao.util.ActivityUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.util.LinkedList;
import java.util.List;

public abstract class HomeActivity extends BaseActivity implements CourseManager.OnCourseLoadedListener {


    private SlidingMenu slidingMenu;
    @ViewId(R.id.view_sliding_new)
    private View slidingNewView;
    private HomeSlidingView slidingView;
    /**
     * Holds only the non-hidden course configs, in config order, so a position here is a row in
     * the multi-course sidebar list.
     */
    private List<CourseConfig> courseList = new LinkedList<CourseConfig>();
    /**
     * Maps course index to sidebar row, with -1 for hidden courses; for example hidden flags [no,
     * yes, no] give [0, -1, 1]. It stays null until the first course load, which the menu-close
     * listener checks for.
     */
    private int[] courseIndex2ListIndex;
    /**
     * One delegate instance serves both sidebar variants, so every button handler here applies in
     * single- and multi-course mode alike.
     */
    private MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate slidingViewDelegate = new MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate() {
        @Override
        public void onCourseSelected(boolean done) {
            // Picking a course only shows the loading dialog and closes the menu; the course
            // itself is switched by the menu's close listener in initSlidingMenu.
            if (done) {
                mContextDelegate.showDialog(LoadingDataDialog.class);
                slidingMenu.showContent();
            }
        }

        @Override
        public void onRankClick() {
            getStatistics().logHomeButtonClick("排行榜");
            ActivityUtils.toRankBrowse(getActivity(), getCurrentCourseId(),
                    CourseSetUrl.getTibaUrl(),
                    CourseSetUrl.getXuebaUrl(),
                    true);
        }

        @Override
        public void onSearchClick() {
            getStatistics().logHomeButtonClick("搜索");
            ActivityUtils.toSearch(getActivity(), true);
        }

        @Override
        public void onScanClick() {
            getStatistics().logHomeButtonClick("扫描答题卡");
            // The first scan click sets the flag and opens the help screen instead, so every later
            // click goes straight to scanning.
            if (getCommonLogic().isScanHelpTipShowed()) {
                ActivityUtils.toScan(getActivity(), getCurrentCourseId(), true);
            } else {
                getCommonLogic().setScanHelpTipShowed();
                ActivityUtils.toScanHelp(getActivity(), getCurrentCourseId(), true);
            }
        }

        @Override
        public void onPayClick() {
            getStatistics().logHomeButtonClick("续费");
            ActivityUtils.toProduct(getActivity(), true);
        }

        @Override
        public void onFriendClick() {
            getStatistics().logHomeButtonClick("好友");
            ActivityUtils.toFriendListActivity(getActivity(), true);
        }

        @Override
        public void onUserCenterClick() {
            getStatistics().logHomeButtonClick("个人中心");
            ActivityUtils.toProfile(getActivity(), true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Guards against building a second menu here; onCourseArrayUpdated may still rebuild it
        // later when the layout type must change.
        if (slidingMenu == null) {
            initSlidingMenu();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only when the reload flag is present and true: the quiz cache for the current
        // user is refreshed first, then user and course list. A NotLoginException is only logged,
        // so nothing is reloaded.
        if (intent != null && intent.hasExtra(ArgumentConst.RELOAD_FLAG)
                && intent.getBooleanExtra(ArgumentConst.RELOAD_FLAG, false)) {
            L.d("course", "onNewIntent RELOAD");

            try {
                getCacheLogic().onQuizUpdate(getUserLogic().getUserId());
                getCourseManager().reloadUserAndCourseList();
            } catch (NotLoginException e) {
                L.e(this, e);
            }
        }
    }

    @Override
    protected BaseActivityDelegate onCreateActivityDelegate() {
        return new HomeActivityDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The sync check runs before rendering, and the promotion dialog is shown whenever the
        // check passes, on every resume.
        checkVersionIfTimeExpired();
        if (getCommonLogic().checkCommitExercisePromotion()) {
            mContextDelegate.showDialog(PromotionDialog.class);
        }
        renderSlidingView();
        renderProfileTip();
    }

    private void renderSlidingView() {
        slidingView.renderExpired(getUserLogic().isUserExpired());
        slidingView.renderScan(AppConfig.getInstance().getConfig().isScannable());
        slidingView.renderPay(!AppConfig.getInstance().getConfig().isFree());
        slidingView.toggleRank();
    }

    // 距上次同步超过5分钟时重新同步
    private  void checkVersionIfTimeExpired() {
        long now = System.currentTimeMillis();
        long last = getDataSource().getPrefStore().getLastTimeHomeSync();
        // The threshold is 5 × 60 × 1000 = 300000 ms. The new timestamp is saved right after the
        // sync call starts, so the next window counts from this call.
        if (now - last > 5 * 60 * 1000) {
            HomeSynchronizer.updateAndCheckAll(getActivity(), false);
            getDataSource().getPrefStore().setLastTimeHomeSync(now);
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds these six actions to the parent's registration; onBroadcast also tests further
        // actions, which reach it only if registered elsewhere.
        return super.onCreateBroadcastConfig()
                .addConfig(BroadcastConst.DIALOG_CANCELED, this)
                .addConfig(BroadcastConst.DIALOG_BUTTON_CLICKED, this)
                .addConfig("update.version.info", this)
                .addConfig(BroadcastConst.UPDATE_UNREAD_MESSAGE_COUNT, this)
                .addConfig(BroadcastConst.RELOAD_COURSE, this)
                .addConfig(BroadcastConst.UPDATE_QUIZ, this);
    }

    @Override
    public void onBroadcast(Intent i) {
        // Branches are tested in order and only actions matching none of them go to super; a
        // dialog click that matches no listed dialog is dropped without calling super.
        if (i.getAction().equals(BroadcastConst.DIALOG_BUTTON_CLICKED)) {
            DialogButtonClickIntent intent = new DialogButtonClickIntent(i);
            // Each match checks the click against a dialog class and this activity.
            if (intent.match(this, ForceUpdateDialogFragment.class)) {
                UniRuntime.getInstance().forceUpdateClient(CourseSetUrl.forceUpdateUrl());
            } else if (intent.match(this, GoYtkDialogFragment.class)) {
                getActivityDelegate().goYtkIfInstalled();
            } else if (intent.match(this, NeedUpdateDialog.class)) {
                getStatistics().logHomeDialogButtonClick("更新确定");
                UniRuntime.getInstance().updateClient();
            } else if (intent.match(this, PromotionDialog.class)) {
                getStatistics().logHomeDialogButtonClick("分享给小伙伴");
                getActivityDelegate().showShareDialog();
            }
        } else if (i.getAction().equals("update.version.info")) {
            UpdateDialogFragment.showUpdateDialogIfNeed(mContextDelegate, false);
            getCommonLogic().checkNotifyLatestVersionChanged(getDataSource().getPrefStore().getVersionInfo());
            renderProfileTip();
        } else if (i.getAction().equals(BroadcastConst.FORCE_UPDATE)) {
            getActivityDelegate().checkForceUpdate();
        } else if (i.getAction().equals(BroadcastConst.UPDATE_USER)) {
            renderViewWithUser();
            slidingView.renderExpired(getUserLogic().isUserExpired());
        } else if (i.getAction().equals(BroadcastConst.UPDATE_NOTIFICATIONS)) {
            renderNotification();
        } else if (i.getAction().equals(BroadcastConst.UPDATE_UNREAD_MESSAGE_COUNT)) {
            renderProfileTip();
        } else if (i.getAction().equals(BroadcastConst.UPDATE_FRIEND_NEW_IDS)) {

            renderFriendNewTip();
        } else if (i.getAction().equals(BroadcastConst.RELOAD_COURSE)) {
            // Course reload reuses the stored user quiz id, while an UPDATE_QUIZ broadcast also
            // reloads the user before the course list.
            getCourseManager().reloadCourseList(getUserLogic().getUserQuizId());
        } else if (i.getAction().equals(BroadcastConst.UPDATE_QUIZ)) {
            L.d("course", "onBroadcast UPDATE_QUIZ");
            getCourseManager().reloadUserAndCourseList();
        } else {
            super.onBroadcast(i);
        }
    }

    protected abstract void renderNotification();

    protected abstract void renderViewWithUser();

    /**
     * Creates a fresh SlidingMenu on every call and picks the sidebar type from isMultiCourse, so
     * a rebuild after loading replaces both menu and sidebar view.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        if (isMultiCourse()) {
            slidingView = new MultiCourseHomeSlidingView(this, slidingViewDelegate);
            final MultiCourseHomeSlidingView multiSlidingView = (MultiCourseHomeSlidingView) slidingView;
            slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_width_multi_course);
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    // Course switching happens only when the menu closes, and only if the selected
                    // list row differs from the current course's mapped row. Closing without a
                    // change does nothing, and so does closing before the courses have loaded.
                    if (courseIndex2ListIndex != null
                            && multiSlidingView.getSelected() != courseIndex2ListIndex[getCourseManager().getCurrentCourseIndex()]) {
                        int newIndex = multiSlidingView.getSelected();
                        getStatistics().logHomeButtonClick("切换课程");
                        // newIndex is a row in courseList, so the name logged is from the visible
                        // list; setCourseIndex then maps it back to a course index.
                        getStatistics().logHomeCourseClick(courseList.get(newIndex).getName());
                        setCourseIndex(newIndex);
                    }
                }
            });
        } else {
            slidingView = new SingleCourseHomeSlidingView(this, slidingViewDelegate);
            slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_width_single_course);
        }

        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                // The visited flag is set before the badge is re-rendered, so opening the menu can
                // hide the badge at once.
                getCommonLogic().setHomeSlidingVisited();
                renderSlidingNewView();
                getStatistics().logHomeButtonClick("侧边栏");
            }
        });

        // The menu slides from the left, can be dragged from anywhere on screen, and wraps the
        // activity content, with the sidebar as the menu view.
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(slidingView);
    }

    private void setCourseIndex(int index) {
        int courseIndex = listIndex2CourseIndex(index);
        // onCourseChanged runs only when the manager reports the change by returning true.
        if (getCourseManager().setCurrentCourseIndex(courseIndex)) {
            onCourseChanged();
        }
    }


    /**
     * Linear reverse lookup of the mapping. With [0, -1, 1], row 1 gives course index 2; a row
     * found nowhere gives 0.
     */
    private int listIndex2CourseIndex(int listIndex) {
        int courseIndex = 0;
        for (int i = 0; i < courseIndex2ListIndex.length; i++) {
            if (courseIndex2ListIndex[i] == listIndex) {
                courseIndex = i;
                break;
            }
        }
        return courseIndex;
    }

    @Override
    public void onCourseLoadSuccess() {
        // The mapping and list are rebuilt before the subclass hears of the change, and the
        // first-run menu reveal comes last.
        onCourseArrayUpdated();
        onCourseChanged();
        showSlidingMenuIfNeeded();
    }

    private void onCourseArrayUpdated() {
        CourseConfig[] configs = getCourseManager().getCourseConfigs();
        // The array is reallocated only when the course count changes; otherwise its old entries
        // stay until the multi-course branch overwrites them.
        if (courseIndex2ListIndex == null || courseIndex2ListIndex.length != configs.length) {
            courseIndex2ListIndex = new int[configs.length];
        }
        // Rebuilds when the sidebar type disagrees with the count, e.g. a multi-course sidebar
        // with one config, then re-renders its state and badges on the new view.
        if (slidingView instanceof MultiCourseHomeSlidingView != configs.length > 1) {
            initSlidingMenu();
            renderSlidingView();
            renderProfileTip();
            renderFriendNewTip();
        }
        // The list and mapping are filled only for more than one course; currentFirstCourse
        // records the first visible course index.
        if (configs.length > 1) {
            int courseIndex = getCourseManager().getCurrentCourseIndex();
            int courseListIndex;
            int currIndex = 0;
            courseList.clear();
            int currentFirstCourse = -1;
            for (int i = 0; i < configs.length; ++i) {
                if (!configs[i].getHidden()) {
                    if (currentFirstCourse < 0) {
                        currentFirstCourse = i;
                    }
                    courseList.add(configs[i]);
                    courseIndex2ListIndex[i] = currIndex++;
                } else {
                    courseIndex2ListIndex[i] = -1;
                }
            }

            // 当前课程被隐藏时，切换到第一门可见课程
            courseListIndex = courseIndex2ListIndex[courseIndex];
            // Example: current index 1 with mapping [0, -1, 1] is hidden, so the current course
            // becomes 0 and row 0 is selected.
            if (courseListIndex < 0) {
                courseIndex = currentFirstCourse;
                courseListIndex = 0;
            }

            // The adjusted index is written back with its result ignored; onCourseLoadSuccess
            // calls onCourseChanged regardless.
            getCourseManager().setCurrentCourseIndex(courseIndex);
            MultiCourseHomeSlidingView multiSlidingView = (MultiCourseHomeSlidingView) slidingView;
            // The list must be rendered before the selected row is set on it.
            multiSlidingView.renderCourseList(courseList);
            multiSlidingView.renderCourseList(courseListIndex);

        }
    }


    /**
     * 是否有多门课程
     */
    protected boolean isMultiCourse() {

        // The app-wide setting is the default and is overridden by the course logic once any
        // courses are known.
        boolean isMultiCourse = AppConfig.getInstance().getConfig().isMultiCourse();
        if (!CollectionUtils.isEmpty(getCourseLogic().getAll())) {
            isMultiCourse = getCourseLogic().isMultiCourse();
        }
        return isMultiCourse;
    }

    private void showSlidingMenuIfNeeded() {
        // Runs only until the flag is set; the flag is saved at once and the menu opens animated
        // after a 1000 ms delay.
        if (!getCommonLogic().isSlidingMenuShowed()) {
            getCommonLogic().setSlidingMenuShowed();
            slidingMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingMenu.showMenu(true);
                }
            }, 1000);
        }
    }


    protected CourseManager getCourseManager() {
        return getActivityDelegate().getCourseManager();
    }

    protected int getCurrentCourseId() {
        return getCourseManager().getCurrentCourseId();
    }

    protected CourseConfig getCurrentCourseConfig() {
        return getCourseManager().getCurrentCourseConfig();
    }

    protected abstract void onCourseChanged();

    protected void toggleSlidingMenu() {
        slidingMenu.toggle();
    }

    protected void showExpiredTip() {
        UIUtils.toast(getActivity(), R.string.tip_cant_exercise_for_expired);
    }

    protected void renderFriendNewTip() {
        slidingView.renderFriendNewTip();
        renderSlidingNewView();
    }

    protected void renderProfileTip() {
        slidingView.renderProfileTip();
        renderSlidingNewView();
    }

    private void renderSlidingNewView() {
        // The badge is driven by the CommonLogic singleton, so opening the menu, friend tips and
        // profile tips all feed this one view.
        slidingNewView.setVisibility(CommonLogic.getInstance().isHomeSlidingHasNew() ? View.VISIBLE : View.GONE);
    }

    private HomeActivityDelegate getActivityDelegate() {
        // The cast holds while mContextDelegate is the object built by onCreateActivityDelegate,
        // which returns a HomeActivityDelegate.
        return (HomeActivityDelegate) mContextDelegate;
    }


    /**
     * 分享给所有小伙伴
     */
    public static class PromotionDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.share_to_friend_dialog_msg);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "分享给小伙伴";
        }

        @Override
        protected String getNegativeButtonLabel() {
            return "　 下次吧 　";
        }
    }


    /**
     * Returns null for the negative label and false for cancelable; its positive click is handled
     * in onBroadcast by starting the client update.
     */
    public static class NeedUpdateDialog extends AlertDialogFragment {

        @Override
        protected String getTitle() {
            return getString(R.string.need_update_dialog_title);
        }

        @Override
        protected String getMessage() {
            return getString(R.string.need_update_dialog_message);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.need_update_dialog_ok);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }


        @Override
        protected boolean cancelable() {
            return false;
        }
    }

    /**
     * Shows the same expiry text as showExpiredTip, with a recharge button; onBroadcast here
     * handles no clicks from it.
     */
    public static class ExerciseExpiredWarningDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.tip_cant_exercise_for_expired);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.cant_exercise_recharge);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return " 取消 ";
        }
    }

    /**
     * Shown when a course is picked in the sidebar, in onCourseSelected.
     */
    public static class LoadingDataDialog extends ProgressDialogFragment {
    }
}
