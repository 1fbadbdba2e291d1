// Stand-in host for starting the app: Android isn't here, so Robolectric runs it. Starts the server
// stand-in on 127.0.0.1, points the app at it (ApeUrl.setHost), launches the manifest's launcher
// activity, prints the visible text of each screen and saves screenshots (target/start-*.png).
// Run: mvn -B test -Dtest=StartApp
package com.vallenix.android.stub.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.vallenix.android.gaokao.constant.ApeUrl;
import com.vallenix.android.gaokao.api.GetCourseSetUserApi;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.stub.server.State;
import com.vallenix.android.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            ApeUrl.setHost(server.getHostSetting());
            System.out.println("server stand-in: https://" + server.getHostSetting() + "/android");

            Activity launcher = launch(launcherIntent());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity first = launcher.isFinishing() && next != null ? launch(next) : launcher;
            idle(2);
            show("1 nobody signed in", first);

            signIn(server);
            Activity home = launch(launcherIntent());
            idle(1.5);
            show("2 signed in, the menu opens", home);
        } finally {
            server.stop();
        }
    }

    /**
     * 在服务器替身里建一个用户"小明"，应用像登录成功后那样记下会话 cookie 和服务器给的登录用户
     */
    public static State.User signIn(StubServer server) {
        State.User u = server.state().addUser(null, "1380000" + (1000 + server.state().users.size()), "secret1", "小明");
        DataSource.getInstance().getPrefStore().setCookie("sid=" + server.state().newSession(u));
        try {
            UserLogic.getInstance().saveLoginUser(new GetCourseSetUserApi(u.id).syncCall(null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    /** 主线程跑 seconds 秒（其间后台请求回到主线程） */
    public static void idle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(30);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher: " + intent.getComponent().getClassName());
        return intent;
    }

    /** 同 Android：onCreate 里就 finish 的界面不再 start/resume */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** 打印本界面和它之后加上的窗口（对话框、倒计时）里看得见的文字，并把它们叠着画进 PNG */
    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        int from = Math.max(0, windows.indexOf(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        System.out.println("==== " + name + ": " + activity.getClass().getSimpleName());
        for (View window : windows.subList(from, windows.size())) {
            if (window.isShown()) {
                printTexts(window);
                window.draw(canvas);
            }
        }
        File file = new File("target", "start-" + name.substring(0, 1) + ".png");
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("---- screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
