package com.vallenix.android.gaokao.home;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.portal.HomeActivity;
import com.vallenix.android.gaokao.activity.portal.UniHomeActivity;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.ui.home.MultiCourseHomeSlidingView;
import com.vallenix.android.gaokao.ui.home.SingleCourseHomeSlidingView;
import com.vallenix.android.stub.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 首页的课程：隐藏课程不列出、列表行到课程的映射、换课程、重建、reload_flag、菜单随课程数重建 */
@RunWith(RobolectricTestRunner.class)
public class HomeCourseTest extends HomeTestBase {

    private static String course(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.text_home_course)).getText().toString();
    }

    @Test
    public void hiddenCurrentCourseFallsBackToFirstVisibleAndAlarmIsSet() throws Exception {
        signIn(true);
        DataSource.getInstance().getPrefStore().setCurrentCourseId(3);
        UniHomeActivity home = home().get();
        assertEquals("当前课程：数学", course(home));
        assertEquals(1, DataSource.getInstance().getPrefStore().getCurrentCourseId());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void pickedRowMapsPastHiddenCourseAndSurvivesRecreation() throws Exception {
        // 课程次序 数学、物理（隐藏）、语文：列表第 2 行是配置里的第 3 门
        Collections.swap(server.state().seed.courses, 1, 2);
        signIn(true);
        ActivityController<UniHomeActivity> controller = home();
        idle(1.2);
        MultiCourseHomeSlidingView menu = find(controller.get().getWindow().getDecorView(), MultiCourseHomeSlidingView.class);
        ((ViewGroup) menu.findViewById(R.id.container_courses)).getChildAt(1).performClick();
        idle(0.3);
        assertEquals("当前课程：语文", course(controller.get()));
        assertEquals(2, DataSource.getInstance().getPrefStore().getCurrentCourseId());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(HomeActivity.LoadingDataDialog.class.getName()));

        DataSource.getInstance().getPrefStore().setCurrentCourseId(1);
        controller.recreate();
        idle(0.5);
        assertEquals("当前课程：语文", course(controller.get()));
    }

    @Test
    public void reloadFlagReloadsAndMenuFollowsCourseCount() throws Exception {
        signIn(true);
        ActivityController<UniHomeActivity> controller = home();
        State.Course math = server.state().seed.courses.get(0);
        server.state().seed.courses.clear();
        server.state().seed.courses.add(math);
        controller.newIntent(new Intent(controller.get(), UniHomeActivity.class).putExtra("reload_flag", true));
        idle(1.5);
        View decor = controller.get().getWindow().getDecorView();
        assertNull(find(decor, MultiCourseHomeSlidingView.class));
        assertNotNull(find(decor, SingleCourseHomeSlidingView.class));
        assertEquals("当前课程：数学", course(controller.get()));
    }
}
