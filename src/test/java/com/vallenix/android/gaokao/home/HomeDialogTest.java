package com.vallenix.android.gaokao.home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.vallenix.android.gaokao.activity.portal.HomeActivity;
import com.vallenix.android.gaokao.activity.portal.UniHomeActivity;
import com.vallenix.android.gaokao.data.VersionInfo;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.fragment.dialog.ForceUpdateDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.GoYtkDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.ShareDialogFragment;
import com.vallenix.android.gaokao.fragment.dialog.UpdateDialogFragment;
import com.vallenix.android.gaokao.delegate.context.HomeActivityDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 对话框都有人显示、按钮都有去处 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogTest extends HomeTestBase {

    private static DialogFragment dialog(FragmentActivity activity, Class<?> type) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void promotionLeadsToSharing() throws Exception {
        signIn(true);
        DataSource.getInstance().getPrefStore().setNumber("first_launch_time", 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), ShadowResolveInfo.newResolveInfo("微博", "com.sina.weibo", "com.sina.weibo.Compose"));
        UniHomeActivity home = home().get();
        clickPositive(dialog(home, HomeActivity.PromotionDialog.class));
        assertTrue(DataSource.getInstance().getPrefStore().getFlag("promotion_done"));

        shadowOf((AlertDialog) dialog(home, ShareDialogFragment.class).getDialog()).clickOnItem(0);
        assertEquals("分享失败：没有安装微信", ShadowToast.getTextOfLatestToast());
        ((HomeActivityDelegate) home.getContextDelegate()).showShareDialog();
        shadowOf((AlertDialog) dialog(home, ShareDialogFragment.class).getDialog()).clickOnItem(2);
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.sina.weibo", "com.sina.weibo.Compose"), sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("#高考题库# http://app.example/activity/mobile"));
    }

    @Test
    public void unsupportedVersionUpdatesOrOpensTheInstalledApp() throws Exception {
        server.state().seed.minVersion = "2.0.0";
        signIn(false);
        UniHomeActivity home = home().get();
        clickPositive(dialog(home, ForceUpdateDialogFragment.class));
        assertEquals("http://" + server.getHostSetting() + "/android/coursesets/12/client/download", nextStarted().getDataString());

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
        assertEquals(ytk.packageName, nextStarted().getComponent().getPackageName());

        DataSource.getInstance().getPrefStore().setVersionInfo(new VersionInfo("2.0.0", "http://127.0.0.1/new.apk"));
        home.getContextDelegate().sendLocalBroadcast("update.version.info");
        idle(0.3);
        clickPositive(dialog(home, HomeActivity.NeedUpdateDialog.class));
        assertEquals("http://127.0.0.1/new.apk", nextStarted().getDataString());
    }

    @Test
    public void newerServerVersionOffersUpdateOncePerVersion() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.getHostSetting()
                + "/stub/client/version?version=1.2.0").openConnection();
        c.setRequestMethod("PUT");
        assertEquals(204, c.getResponseCode());
        signIn(true);
        UniHomeActivity home = home().get();
        idle(0.5);
        clickPositive(dialog(home, UpdateDialogFragment.class));
        assertEquals("http://" + server.getHostSetting() + "/android/coursesets/12/client/download", nextStarted().getDataString());

        home.getContextDelegate().sendLocalBroadcast("update.version.info");
        idle(0.3);
        assertEquals(null, dialog(home, UpdateDialogFragment.class));
    }
}
