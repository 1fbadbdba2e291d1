package com.vallenix.android.gaokao.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.portal.UniHomeActivity;
import com.vallenix.android.gaokao.activity.register.RegisterMobileActivity;
import com.vallenix.android.gaokao.ui.home.MultiCourseHomeSlidingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 启动：入口是 UniHomeActivity；没人登录先去注册，登录了显示课程，第一次 1 秒后打开菜单 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest extends HomeTestBase {

    @Test
    public void launcherOpensRegistrationWhenNobodySignedIn() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(UniHomeActivity.class.getName(), launch.getComponent().getClassName());
        UniHomeActivity home = start(UniHomeActivity.class, launch).get();
        assertTrue(home.isFinishing());
        assertEquals(RegisterMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInHomeShowsVisibleCoursesAndRevealsMenuOnce() throws Exception {
        signIn(true);
        UniHomeActivity home = home().get();
        assertEquals("当前课程：数学", ((TextView) home.findViewById(R.id.text_home_course)).getText().toString());
        View decor = home.getWindow().getDecorView();
        MultiCourseHomeSlidingView menu = find(decor, MultiCourseHomeSlidingView.class);
        assertFalse(menu.isShown());
        idle(1.2);
        assertTrue(menu.isShown());
        ViewGroup rows = (ViewGroup) menu.findViewById(R.id.container_courses);
        assertEquals(2, rows.getChildCount());
        assertEquals("语文", ((TextView) rows.getChildAt(1)).getText().toString());

        UniHomeActivity again = home().get();
        idle(1.2);
        assertFalse(find(again.getWindow().getDecorView(), MultiCourseHomeSlidingView.class).isShown());
    }
}
