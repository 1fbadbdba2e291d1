package com.vallenix.android.gaokao.home;

import android.widget.TextView;

import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.register.RegisterMobileActivity;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.fragment.ExamCountDownView;
import com.vallenix.android.gaokao.util.QuizUtils;
import com.vallenix.android.gaokao.util.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 考试倒计时浮层：每天一次；首页新建时显示，别的界面只在没有其他界面时显示；点一下或 3 秒后淡出 */
@RunWith(RobolectricTestRunner.class)
public class CountDownTest extends HomeTestBase {

    @Test
    public void freshHomeShowsItOncePerDayAndTapClosesIt() throws Exception {
        signIn(true);
        home();
        ExamCountDownView view = find(ExamCountDownView.class);
        int days = QuizUtils.getExamCountDown();
        assertEquals("-  距高考  -", ((TextView) view.findViewById(R.id.text_countdown_label)).getText().toString());
        assertEquals(String.valueOf(days), ((TextView) view.findViewById(R.id.text_countdown)).getText().toString());
        assertEquals(days, DataSource.getInstance().getPrefStore().getLastCountDown());
        assertEquals(-1, QuizUtils.getShowCountDown());
        view.findViewById(R.id.container_root).performClick();
        idle(1);
        assertNull(find(ExamCountDownView.class));
    }

    @Test
    public void otherScreenShowsItOnlyWhenAloneAndItClosesAfterThreeSeconds() throws Exception {
        start(RegisterMobileActivity.class, null);
        assertNotNull(find(ExamCountDownView.class));
        idle(3.5);
        assertNull(find(ExamCountDownView.class));
        DataSource.getInstance().getPrefStore().setLastCountDown(-1);
        start(RegisterMobileActivity.class, null);
        assertNull(find(ExamCountDownView.class));
    }

    @Test
    public void daysToExamAndVersionOrder() {
        assertEquals(0, QuizUtils.daysToExam(new GregorianCalendar(2025, Calendar.JUNE, 7, 23, 59)));
        assertEquals(364, QuizUtils.daysToExam(new GregorianCalendar(2025, Calendar.JUNE, 8, 0, 1)));
        assertEquals(157, QuizUtils.daysToExam(new GregorianCalendar(2025, Calendar.JANUARY, 1)));
        assertTrue(VersionUtils.compare("3.0.0", "2.10.9") > 0);
        assertTrue(VersionUtils.compare("2.9", "2.10") < 0);
        assertEquals(0, VersionUtils.compare("3.0", "3.0.0"));
        assertEquals(0, VersionUtils.compare("3.0.0-beta", "3.0.0"));
    }
}
