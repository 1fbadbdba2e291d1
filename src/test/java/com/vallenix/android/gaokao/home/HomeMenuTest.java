package com.vallenix.android.gaokao.home;

import android.content.Intent;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.portal.UniHomeActivity;
import com.vallenix.android.gaokao.ui.home.HomeSlidingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** 菜单项：排行榜、搜索、扫描（第一次先看帮助）、续费、好友、个人中心都在浏览器里打开 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest extends HomeTestBase {

    private String click(HomeSlidingView menu, int id) {
        menu.findViewById(id).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void everyEntryOpensItsPage() throws Exception {
        signIn(true);
        UniHomeActivity home = home().get();
        HomeSlidingView menu = find(home.getWindow().getDecorView(), HomeSlidingView.class);
        String root = "http://" + server.getHostSetting();
        String web = root + "/activity/mobile#";
        assertEquals(root + "/android/coursesets/12/rank/tiba?courseId=1&xueba="
                + android.net.Uri.encode(root + "/android/coursesets/12/rank/xueba") + "&from=home",
                click(menu, R.id.text_menu_rank));
        assertEquals(web + "/search?from=home", click(menu, R.id.text_menu_search));
        assertEquals(web + "/scan/help?courseId=1&from=home", click(menu, R.id.text_menu_scan));
        assertEquals(web + "/scan?courseId=1&from=home", click(menu, R.id.text_menu_scan));
        assertEquals(web + "/pay?from=home", click(menu, R.id.text_menu_pay));
        assertEquals(web + "/friends?from=home", click(menu, R.id.text_menu_friend));
        assertEquals(web + "/user?from=home", click(menu, R.id.text_menu_user_center));
    }
}
