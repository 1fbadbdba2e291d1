/*
 * Starts the home and sign-up screens against a fresh StubServer for each test and checks course
 * choice, the sliding menu, menu links, start-up dialogs and the exam countdown overlay. start
 * builds and records every activity controller, so @After can pause, stop and destroy them all
 * before stopping the server. @Before points ApeUrl at the server and clears the course cache, so
 * each test reads courses from its own server seed. Helpers find views across all windows, look up
 * dialog fragments by class-name tag and take the next started intent from the shadow application.
 */
package com.vallenix.android.gaokao.home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.portal.HomeActivity;
import com.vallenix.android.gaokao.activity.portal.UniHomeActivity;
import com.vallenix.android.gaokao.activity.register.RegisterMobileActivity;
import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.data.VersionInfo;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.datasource.PrefStore;
import com.vallenix.android.gaokao.delegate.context.HomeActivityDelegate;
import com.vallenix.android.gaokao.fragment.ExamCountDownView;
import com.vallenix.android.gaokao.fragment.dialog.ForceUpdateDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.GoYtkDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.ShareDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.UpdateDialogFragment;
import com.vallenix.android.gaokao.logic.CommonLogic;
import com.vallenix.android.gaokao.logic.CourseLogic;
import com.vallenix.android.gaokao.ui.home.HomeSlidingView;
import com.vallenix.android.gaokao.ui.home.MultiCourseHomeSlidingView;
import com.vallenix.android.gaokao.ui.home.SingleCourseHomeSlidingView;
import com.vallenix.android.gaokao.util.QuizUtils;
import com.vallenix.android.gaokao.util.VersionUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.stub.server.State;
import com.vallenix.android.stub.server.StubServer;
import com.vallenix.android.stub.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import static com.vallenix.android.stub.start.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动与首页：每个测试一个服务器替身，测试结束时关掉自己开的界面，免得它们收到下个测试的广播 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;
    /**
     * Every controller made by start, in creation order, torn down after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() {
        server = StubServer.start();
        ApeUrl.setHost(server.getHostSetting());
        // Clearing the local course cache makes the home screen fetch courses from this test's
        // server.
        CourseLogic.getInstance().clearQuizCourseLocalCache();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) {
            // Activities are destroyed before the server stops.
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * The controller is recorded before setup, so it is torn down even if setup or a later step
     * fails. The short idle lets start-up requests and posted work finish.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent);
        controllers.add(controller);
        controller.setup();
        idle(0.5);
        return controller;
    }

    private ActivityController<UniHomeActivity> home() throws Exception {
        return start(UniHomeActivity.class, null);
    }

    private static PrefStore prefs() {
        return DataSource.getInstance().getPrefStore();
    }

    /**
     * The shadow application removes each returned intent from its queue, so successive calls walk
     * through started activities in order.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String course(Activity home) {
        return ((TextView) home.findViewById(R.id.text_home_course)).getText().toString();
    }

    /** 窗口（界面、对话框、浮层）里第一个这种类型的 view */
    private static <V extends View> V find(Class<V> type) {
        // Checks every window the global window manager holds, so activity, dialog and overlay
        // windows are all searched, and returns the first match.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            V v = find(window, type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        // Pre-order: the view itself is tested before its children, so an outer match wins over a
        // nested one.
        if (type.isInstance(view)) {
            return (V) view;
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop and
        // yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V v = find(((ViewGroup) view).getChildAt(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Dialogs are looked up by their fully qualified class name as tag. The result is null when no
     * such fragment is present.
     */
    private static DialogFragment dialog(FragmentActivity activity, Class<?> type) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * Clicks the positive button and then idles so the resulting work and activity start are
     * recorded.
     */
    private static void clickPositive(DialogFragment dialog) throws InterruptedException {
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0.3);
    }

    // **** 启动与课程 **** //

    @Test
    public void launcherOpensRegistrationWhenNobodySignedIn() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent resolves to UniHomeActivity.
        assertEquals(UniHomeActivity.class.getName(), launch.getComponent().getClassName());
        // With nobody signed in, the home screen finishes at once and starts registration instead.
        assertTrue(start(UniHomeActivity.class, launch).get().isFinishing());
        assertEquals(RegisterMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeSkipsHiddenCoursesAndRevealsMenuOnce() throws Exception {
        StartApp.signIn(server);
        prefs().setCurrentCourseId(3);
        UniHomeActivity home = home().get();
        // 课程 3（物理）隐藏：换到第一门可见的
        assertEquals("当前课程：数学", course(home));
        // The stored course id is rewritten to the first visible course, not just displayed.
        assertEquals(1, prefs().getCurrentCourseId());
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // Opening home schedules an alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        MultiCourseHomeSlidingView menu = find(home.getWindow().getDecorView(), MultiCourseHomeSlidingView.class);
        assertFalse(menu.isShown());
        // The menu is revealed by itself after a delay on first use.
        idle(1.2);
        assertTrue(menu.isShown());
        assertTrue(menu.findViewById(R.id.text_sliding_expired).isShown());
        ViewGroup rows = (ViewGroup) menu.findViewById(R.id.container_courses);
        // Two rows: the hidden course is left out of the list.
        assertEquals(2, rows.getChildCount());
        assertEquals("语文", ((TextView) rows.getChildAt(1)).getText().toString());

        // A second home screen does not reveal the menu again.
        UniHomeActivity again = home().get();
        idle(1.2);
        assertFalse(find(again.getWindow().getDecorView(), MultiCourseHomeSlidingView.class).isShown());
    }

    @Test
    public void pickedRowMapsPastHiddenCourseAndSurvivesRecreation() throws Exception {
        // 课程次序 数学、物理（隐藏）、语文：列表第 2 行是配置里的第 3 门
        Collections.swap(server.state().seed.courses, 1, 2);
        StartApp.signIn(server);
        ActivityController<UniHomeActivity> controller = home();
        idle(1.2);
        MultiCourseHomeSlidingView menu = find(controller.get().getWindow().getDecorView(), MultiCourseHomeSlidingView.class);
        ((ViewGroup) menu.findViewById(R.id.container_courses)).getChildAt(1).performClick();
        idle(0.3);
        assertEquals("当前课程：语文", course(controller.get()));
        assertEquals(2, prefs().getCurrentCourseId());
        // No loading dialog remains after the switch.
        assertNull(dialog(controller.get(), HomeActivity.LoadingDataDialog.class));

        // The recreated activity keeps showing the picked course although the stored id was reset
        // to 1 before recreation.
        prefs().setCurrentCourseId(1);
        controller.recreate();
        idle(0.5);
        assertEquals("当前课程：语文", course(controller.get()));
    }

    @Test
    public void reloadFlagReloadsAndMenuFollowsCourseCount() throws Exception {
        StartApp.signIn(server);
        ActivityController<UniHomeActivity> controller = home();
        State.Course math = server.state().seed.courses.get(0);
        // The server now lists a single course before the reload.
        server.state().seed.courses.clear();
        server.state().seed.courses.add(math);
        // Delivered as a new intent to the running activity, whose reload_flag makes it load
        // again.
        controller.newIntent(new Intent(controller.get(), UniHomeActivity.class).putExtra("reload_flag", true));
        idle(1.5);
        View decor = controller.get().getWindow().getDecorView();
        // With one course, the multi-course menu is replaced by the single-course menu.
        assertNull(find(decor, MultiCourseHomeSlidingView.class));
        // 新建的菜单马上画出过期标记
        assertEquals(View.VISIBLE, find(decor, SingleCourseHomeSlidingView.class).findViewById(R.id.text_sliding_expired).getVisibility());
        assertEquals("当前课程：数学", course(controller.get()));
    }

    /** 在首页内容中间横着划过：从宽度的 from 处到 to 处 */
    private static void swipe(View decor, float from, float to) {
        float y = decor.getHeight() / 2f;
        float width = decor.getWidth();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * width, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2 * width, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to * width, y, 0));
    }

    @Test
    public void swipeOpensAndClosesTheMenuAfterItsFirstReveal() throws Exception {
        StartApp.signIn(server);
        // Marks the first reveal as done, so the menu stays closed until a swipe opens it.
        CommonLogic.getInstance().setSlidingMenuShowed();
        UniHomeActivity home = home().get();
        idle(1.2);
        View decor = home.getWindow().getDecorView();
        MultiCourseHomeSlidingView menu = find(decor, MultiCourseHomeSlidingView.class);
        assertFalse(menu.isShown());
        swipe(decor, 0.2f, 0.8f);
        assertTrue(menu.isShown());
        swipe(decor, 0.8f, 0.2f);
        assertFalse(menu.isShown());
        assertEquals("当前课程：数学", course(home));
        swipe(decor, 0.2f, 0.8f);
        ((ViewGroup) menu.findViewById(R.id.container_courses)).getChildAt(1).performClick();
        idle(0.3);
        assertFalse(menu.isShown());
        assertEquals("当前课程：语文", course(home));
    }

    @Test
    public void menuSwipedOpenAndClosedBeforeTheCoursesLoad() throws Exception {
        StartApp.signIn(server);
        // A loopback socket with a backlog of 1 that never accepts: the course request connects
        // but gets no reply, so the menu is swiped before any courses arrive. try-with-resources
        // closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ApeUrl.setHost("127.0.0.1:" + silent.getLocalPort()); // 课程列表的请求到这里, 不作答
            View decor = home().get().getWindow().getDecorView();
            MultiCourseHomeSlidingView menu = find(decor, MultiCourseHomeSlidingView.class);
            swipe(decor, 0.2f, 0.8f);
            assertTrue(menu.isShown());
            swipe(decor, 0.8f, 0.2f);
            assertFalse(menu.isShown());
        }
    }

    // **** 菜单项：排行榜、搜索、扫描（第一次先看帮助）、续费、好友、个人中心都在浏览器里打开 **** //

    private static String click(HomeSlidingView menu, int id) {
        menu.findViewById(id).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void everyMenuEntryOpensItsPage() throws Exception {
        StartApp.signIn(server);
        HomeSlidingView menu = find(home().get().getWindow().getDecorView(), HomeSlidingView.class);
        String root = "https://" + server.getHostSetting();
        String web = root + "/activity/mobile#";
        // The rank page URL carries a second, URL-encoded rank URL in its query.
        assertEquals(root + "/android/coursesets/12/rank/tiba?courseId=1&xueba="
                + Uri.encode(root + "/android/coursesets/12/rank/xueba") + "&from=home",
                click(menu, R.id.text_menu_rank));
        assertEquals(web + "/search?from=home", click(menu, R.id.text_menu_search));
        // The first scan click opens the help page and the second opens the scan page itself.
        assertEquals(web + "/scan/help?courseId=1&from=home", click(menu, R.id.text_menu_scan));
        assertEquals(web + "/scan?courseId=1&from=home", click(menu, R.id.text_menu_scan));
        assertEquals(web + "/pay?from=home", click(menu, R.id.text_menu_pay));
        assertEquals(web + "/friends?from=home", click(menu, R.id.text_menu_friend));
        assertEquals(web + "/user?from=home", click(menu, R.id.text_menu_user_center));
    }

    // **** 对话框都有人显示、按钮都有去处 **** //

    @Test
    public void promotionLeadsToSharing() throws Exception {
        StartApp.signIn(server);
        // 首次启动已满 3 天
        prefs().setNumber("first_launch_time", 1);
        // Registers an app that can handle text/plain sends, so the share dialog has a target to
        // pick.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), ShadowResolveInfo.newResolveInfo("微博", "com.sina.weibo", "com.sina.weibo.Compose"));
        UniHomeActivity home = home().get();
        // The promotion's positive button records promotion_done and opens the share dialog.
        clickPositive(dialog(home, HomeActivity.PromotionDialog.class));
        assertTrue(prefs().getFlag("promotion_done"));

        // Item 0 targets an app that is not installed, so it fails with a toast.
        shadowOf((AlertDialog) dialog(home, ShareDialogFragment.class).getDialog()).clickOnItem(0);
        assertEquals("分享失败：没有安装微信", ShadowToast.getTextOfLatestToast());
        ((HomeActivityDelegate) home.getContextDelegate()).showShareDialog();
        // Item 2 sends to the registered component with the share text in EXTRA_TEXT.
        shadowOf((AlertDialog) dialog(home, ShareDialogFragment.class).getDialog()).clickOnItem(2);
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.sina.weibo", "com.sina.weibo.Compose"), sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("#高考题库# http://app.example/activity/mobile"));
    }

    @Test
    public void unsupportedVersionUpdatesOrOpensTheInstalledApp() throws Exception {
        // A minimum version of 2.0.0 makes the client unsupported, so the force-update dialog
        // appears.
        server.state().seed.minVersion = "2.0.0";
        StartApp.signIn(server);
        UniHomeActivity home = home().get();
        clickPositive(dialog(home, ForceUpdateDialogFragment.class));
        assertEquals("https://" + server.getHostSetting() + "/android/coursesets/12/client/download", nextStarted().getDataString());

        // Installs a fake package with a launcher activity, so the force.update broadcast offers
        // to open it instead of downloading.
        PackageInfo ytk = new PackageInfo();
        ytk.packageName = "com.vallenix.android.gaozhong";
        ytk.versionName = "3.0.1";
        ResolveInfo main = ShadowResolveInfo.newResolveInfo("ytk", ytk.packageName, "Main");
        ytk.applicationInfo = main.activityInfo.applicationInfo;
        shadowOf(home.getPackageManager()).installPackage(ytk);
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ytk.packageName), main);
        home.getContextDelegate().sendLocalBroadcast("force.update");
        idle(0.3);
        clickPositive(dialog(home, GoYtkDialogFragment.class));
        // The positive button launches the installed package.
        assertEquals(ytk.packageName, nextStarted().getComponent().getPackageName());

        // A stored version with a download URL makes update.version.info show the need-update
        // dialog, whose positive button opens that URL.
        prefs().setVersionInfo(JsonMapper.readValue("{\"version\":\"2.0.0\",\"url\":\"http://127.0.0.1/new.apk\"}", VersionInfo.class));
        home.getContextDelegate().sendLocalBroadcast("update.version.info");
        idle(0.3);
        clickPositive(dialog(home, HomeActivity.NeedUpdateDialog.class));
        assertEquals("http://127.0.0.1/new.apk", nextStarted().getDataString());
    }

    @Test
    public void newerServerVersionOffersUpdateOncePerVersion() throws Exception {
        // The stub server's control endpoint sets the version it reports to 1.2.0; a 204 means it
        // was accepted with no body.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server.getHostSetting()
                + "/stub/client/version?version=1.2.0").openConnection();
        c.setRequestMethod("PUT");
        assertEquals(204, c.getResponseCode());
        StartApp.signIn(server);
        UniHomeActivity home = home().get();
        idle(0.5);
        clickPositive(dialog(home, UpdateDialogFragment.class));
        assertEquals("https://" + server.getHostSetting() + "/android/coursesets/12/client/download", nextStarted().getDataString());

        // Broadcasting again for the same version does not offer the update a second time.
        home.getContextDelegate().sendLocalBroadcast("update.version.info");
        idle(0.3);
        assertNull(dialog(home, UpdateDialogFragment.class));
    }

    // **** 考试倒计时浮层：每天一次；首页新建时显示，别的界面只在没有其他界面时显示；点一下或 3 秒后淡出 **** //

    @Test
    public void freshHomeShowsCountDownOncePerDayAndTapClosesIt() throws Exception {
        StartApp.signIn(server);
        home();
        // A fresh home screen shows the countdown overlay.
        ExamCountDownView view = find(ExamCountDownView.class);
        // 浮层是界面自己的窗口, 不要系统浮窗的权限
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ((WindowManager.LayoutParams) view.getLayoutParams()).type);
        assertEquals("-  距高考  -", ((TextView) view.findViewById(R.id.text_countdown_label)).getText().toString());
        assertEquals(String.valueOf(QuizUtils.getExamCountDown()), ((TextView) view.findViewById(R.id.text_countdown)).getText().toString());
        // The value is -1 once the overlay has been shown.
        assertEquals(-1, QuizUtils.getShowCountDown());
        // Tapping starts the fade, and the overlay window is gone after the idle.
        view.findViewById(R.id.container_root).performClick();
        idle(1);
        assertNull(find(ExamCountDownView.class));
    }

    @Test
    public void otherScreenShowsCountDownOnlyWhenAlone() throws Exception {
        ActivityController<RegisterMobileActivity> a = start(RegisterMobileActivity.class, null);
        // The first register screen shows the overlay, and after the idle it has faded out by
        // itself.
        assertNotNull(find(ExamCountDownView.class));
        idle(3.5);
        assertNull(find(ExamCountDownView.class));
        // Resetting the last-shown record would allow another showing, but a second screen opened
        // while another exists shows none.
        prefs().setLastCountDown(-1);
        ActivityController<RegisterMobileActivity> b = start(RegisterMobileActivity.class, null);
        assertNull(find(ExamCountDownView.class));
        // 回到桌面再回来：两个界面都停了，先回来的那个显示
        a.pause().stop();
        b.pause().stop();
        b.restart();
        idle(0.3);
        assertNotNull(find(ExamCountDownView.class));
    }

    @Test
    public void daysToExamAndVersionOrder() {
        // The count is 0 one minute before midnight and 364 two minutes later, so it rolls over to
        // the next exam at that midnight.
        assertEquals(0, QuizUtils.daysToExam(new GregorianCalendar(2025, Calendar.JUNE, 7, 23, 59)));
        assertEquals(364, QuizUtils.daysToExam(new GregorianCalendar(2025, Calendar.JUNE, 8, 0, 1)));
        assertEquals(157, QuizUtils.daysToExam(new GregorianCalendar(2025, Calendar.JANUARY, 1)));
        // Parts compare as numbers (2.9 < 2.10), missing parts equal zero (3.0 = 3.0.0), and a
        // hyphen suffix is ignored.
        assertTrue(VersionUtils.compare("3.0.0", "2.10.9") > 0);
        assertTrue(VersionUtils.compare("2.9", "2.10") < 0);
        assertEquals(0, VersionUtils.compare("3.0", "3.0.0"));
        assertEquals(0, VersionUtils.compare("3.0.0-beta", "3.0.0"));
    }
}
