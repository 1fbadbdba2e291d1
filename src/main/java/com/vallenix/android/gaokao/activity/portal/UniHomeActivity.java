/*
 * Home screen that fills three text views: the current course name or a no-course message, the
 * logged-in user's display name with an expired marker, and the content of the first stored
 * notification. onCourseChanged redraws all three, and the user and notification renderers are
 * overrides of HomeActivity hooks.
 */
package com.vallenix.android.gaokao.activity.portal;

import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.data.course.CourseConfig;
import com.vallenix.android.gaokao.data.protal.Notification;

import java.util.List;

/**
 * 应用的入口：首页显示当前课程、登录用户和最新通知，左侧是 HomeActivity 的菜单
 */
public class UniHomeActivity extends HomeActivity {

    @ViewId(R.id.text_home_course)
    private TextView courseView;
    @ViewId(R.id.text_home_user)
    private TextView userView;
    @ViewId(R.id.text_home_notification)
    private TextView notificationView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCourseChanged() {
        CourseConfig config = getCurrentCourseConfig();
        // A null course config shows the no-course message; otherwise the course name is formatted
        // into the current-course string.
        courseView.setText(config == null ? getString(R.string.home_no_course)
                : getString(R.string.home_current_course, config.getName()));
        renderViewWithUser();
        renderNotification();
    }

    @Override
    protected void renderViewWithUser() {
        User user = getUserLogic().getLoginUser();
        if (user == null) {
            userView.setText("");
            return;
        }
        // Display name precedence is nickname, then phone, then email. For example, a user with no
        // nickname but a phone shows the phone.
        String name = user.getNickname() != null ? user.getNickname()
                : (user.getPhone() != null ? user.getPhone() : user.getEmail());
        // An expired account gets two spaces and the expired label appended after the name.
        userView.setText(getUserLogic().isUserExpired() ? name + "  " + getString(R.string.home_expired) : name);
    }

    @Override
    protected void renderNotification() {
        List<Notification> notifications = getDataSource().getPrefStore().getLatestNotiInfo();
        // Only the first stored notification is shown. A null or empty list clears the view.
        notificationView.setText(CollectionUtils.isEmpty(notifications) ? "" : notifications.get(0).getContent());
    }
}
