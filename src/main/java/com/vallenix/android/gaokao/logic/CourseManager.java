/*
 * Drives the home screen's course selection. loadCourseIfNeeded sends a logged-out user to
 * registration; otherwise it takes courses from the CourseLogic cache or from the server. Both
 * success paths end in onCoursesLoaded, which picks the current course and calls the activity
 * back. The current course is held as an index into courses but persisted by id, through the
 * Bundle in writeCourse and readCourse and through PrefStore on each change. readCourse has to run
 * before loading, so that a restored id takes priority over the remembered one.
 */
package com.vallenix.android.gaokao.logic;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.activity.portal.HomeActivity;
import com.vallenix.android.gaokao.activity.register.RegisterMobileActivity;
import com.vallenix.android.gaokao.api.GetCourseSetUserApi;
import com.vallenix.android.gaokao.api.portal.GetQuizCoursesApi;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.data.course.CourseConfig;
import com.vallenix.android.gaokao.data.course.CourseWithConfig;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.delegate.context.HomeActivityDelegate;
import com.vallenix.android.gaokao.exception.NotLoginException;

import java.util.List;

/**
 * 首页的课程：恢复或加载用户题库的课程，记住当前课程（按课程 id，存进 Bundle 和 PrefStore），
 * 加载好后通知首页
 */
public class CourseManager {

    public interface OnCourseLoadedListener {
        void onCourseLoadSuccess();
    }

    private static final String KEY_CURRENT_COURSE_ID = "current_course_id";

    private final HomeActivityDelegate delegate;
    private final HomeActivity activity;
    private CourseWithConfig[] courses = new CourseWithConfig[0];
    /**
     * -1 means no course; otherwise it is a valid index into courses, kept in step by
     * onCoursesLoaded and setCurrentCourseIndex.
     */
    private int currentCourseIndex = -1;
    /** 重建前的当前课程；0 表示没有 */
    private int savedCourseId;

    public CourseManager(HomeActivityDelegate delegate, HomeActivity activity) {
        this.delegate = delegate;
        this.activity = activity;
    }

    public void readCourse(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getInt gives 0 when the key is absent, which matches the "none" meaning of
            // savedCourseId.
            savedCourseId = savedInstanceState.getInt(KEY_CURRENT_COURSE_ID);
        }
    }

    public void writeCourse(Bundle outState) {
        // Writes 0 when no course is loaded yet, so a restore then falls back to the id stored in
        // PrefStore.
        outState.putInt(KEY_CURRENT_COURSE_ID, getCurrentCourseId());
    }

    /**
     * 没人登录时先去注册；有缓存的课程就用缓存（等 onCreate 返回后再通知），否则从服务器加载
     */
    public void loadCourseIfNeeded() {
        if (UserLogic.getInstance().getLoginUser() == null) {
            // The home activity finishes right after starting registration, so it is not left open
            // without a user.
            activity.startActivity(new Intent(activity, RegisterMobileActivity.class));
            activity.finish();
            return;
        }
        final List<CourseWithConfig> cached = CourseLogic.getInstance().getAll();
        if (cached.isEmpty()) {
            reloadCourseList(UserLogic.getInstance().getUserQuizId());
        } else {
            // Posting keeps the cached path asynchronous like the server path, so
            // onCourseLoadSuccess never runs inside the caller of loadCourseIfNeeded.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // Copies the unmodifiable cached list into a fresh array, which becomes
                    // courses.
                    onCoursesLoaded(cached.toArray(new CourseWithConfig[0]));
                }
            });
        }
    }

    public void reloadCourseList(int quizId) {
        new GetQuizCoursesApi(quizId) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                // Uses the same dialog class that setCurrentCourseIndex dismisses.
                return HomeActivity.LoadingDataDialog.class;
            }

            @Override
            protected void onSuccess(CourseWithConfig[] result) {
                super.onSuccess(result);
                // Caches before notifying, so a later loadCourseIfNeeded, for example after
                // recreation, reuses this list without a request.
                CourseLogic.getInstance().setAll(result);
                onCoursesLoaded(result);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure courses stay as they were and the activity is not called back.
                UIUtils.toast(activity, R.string.tip_course_load_failed);
            }
        }.call(activity);
    }

    /** 题库可能变了：先重新取用户，再按用户的题库加载课程 */
    public void reloadUserAndCourseList() {
        int userId;
        try {
            // With no logged-in user there is no user to refetch, so the method returns without a
            // request.
            userId = UserLogic.getInstance().getUserId();
        } catch (NotLoginException e) {
            L.e(this, e);
            return;
        }
        new GetCourseSetUserApi(userId) {
            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                // The saved user carries the new quiz id, so getUserQuizId agrees with the list
                // loaded next.
                UserLogic.getInstance().saveLoginUser(user);
                reloadCourseList(user.getQuizId());
            }
        }.call(activity);
    }

    private void onCoursesLoaded(CourseWithConfig[] loaded) {
        // The id is chosen in order: the id restored from the Bundle, then the current course's id
        // (read here, before courses is replaced), then the id stored in PrefStore, where 0 at
        // each step means none. Example: restored id 0 and current index 1 over ids [10, 20] gives
        // 20.
        int courseId = savedCourseId != 0 ? savedCourseId : getCurrentCourseId();
        if (courseId == 0) {
            courseId = DataSource.getInstance().getPrefStore().getCurrentCourseId();
        }
        courses = loaded;
        // Cleared so the restored id applies only to the first load after recreation.
        savedCourseId = 0;
        // Falls back to the first course when the chosen id is not in the new list, and gives -1
        // only for an empty list. The loop does not stop at a match, so if ids repeat the last
        // match wins.
        currentCourseIndex = courses.length == 0 ? -1 : 0;
        for (int i = 0; i < courses.length; i++) {
            if (courses[i].getId() == courseId) {
                currentCourseIndex = i;
            }
        }
        // Writes the chosen id back, so PrefStore also holds the fallback choice.
        saveCurrentCourse();
        activity.onCourseLoadSuccess();
    }

    public int getCurrentCourseIndex() {
        return currentCourseIndex;
    }

    /**
     * 换当前课程，返回是否真的换了；换课程时显示的加载框在这里关掉
     */
    public boolean setCurrentCourseIndex(int index) {
        // Runs before the checks, so the dialog also closes when the method returns false.
        delegate.dismissDialog(HomeActivity.LoadingDataDialog.class);
        // An out-of-range index and re-selecting the current course are both ignored and reported
        // as no change.
        if (index < 0 || index >= courses.length || index == currentCourseIndex) {
            return false;
        }
        currentCourseIndex = index;
        saveCurrentCourse();
        return true;
    }

    private void saveCurrentCourse() {
        DataSource.getInstance().getPrefStore().setCurrentCourseId(getCurrentCourseId());
    }

    public CourseConfig[] getCourseConfigs() {
        // Keeps the order of courses, so configs[i] belongs to the course at index i.
        CourseConfig[] configs = new CourseConfig[courses.length];
        for (int i = 0; i < courses.length; i++) {
            configs[i] = courses[i].getConfig();
        }
        return configs;
    }

    /** 没有课程时为 0 */
    public int getCurrentCourseId() {
        return currentCourseIndex < 0 ? 0 : courses[currentCourseIndex].getId();
    }

    /** 没有课程时为 null */
    public CourseConfig getCurrentCourseConfig() {
        return currentCourseIndex < 0 ? null : courses[currentCourseIndex].getConfig();
    }
}
