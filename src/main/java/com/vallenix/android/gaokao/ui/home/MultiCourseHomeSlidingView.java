/*
 * Side menu variant that adds a list of course rows above the menu items. renderCourseList(List)
 * rebuilds one row per course and re-highlights the stored selection. renderCourseList(int) only
 * moves the highlight. A row click updates the highlight first and then tells the delegate whether
 * the choice differs from the previous one.
 */
package com.vallenix.android.gaokao.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.data.course.CourseConfig;

import java.util.List;

/**
 * 多门课程时的左侧菜单：菜单项上面列出课程，点一门别的课程即选中它
 */
public class MultiCourseHomeSlidingView extends HomeSlidingView {

    public interface MultiCourseSlidingViewDelegate {
        /** done 为 true 表示选了另一门课程，菜单可以关了 */
        void onCourseSelected(boolean done);

        void onRankClick();

        void onSearchClick();

        void onScanClick();

        void onPayClick();

        void onFriendClick();

        void onUserCenterClick();
    }

    @ViewId(R.id.container_courses)
    private LinearLayout courseContainer;
    /**
     * Position in the current list, -1 while nothing is chosen. It is kept across rebuilds; if a
     * rebuilt list is shorter, no row matches and none is highlighted.
     */
    private int selected = -1;

    public MultiCourseHomeSlidingView(Context context, MultiCourseSlidingViewDelegate delegate) {
        super(context, delegate);
        // courseContainer has no field initializer, so a value set while super() runs is not
        // overwritten afterwards. selected = -1, in contrast, is assigned only after super()
        // returns.
        courseContainer.setVisibility(VISIBLE);
    }

    public int getSelected() {
        return selected;
    }

    public void renderCourseList(List<CourseConfig> courses) {
        courseContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < courses.size(); i++) {
            TextView row = (TextView) inflater.inflate(R.layout.item_home_course, courseContainer, false);
            row.setText(courses.get(i).getName());
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared before renderCourseList overwrites selected. Clicking the row that
                    // is already selected gives false.
                    boolean changed = index != selected;
                    renderCourseList(index);
                    delegate.onCourseSelected(changed);
                }
            });
            courseContainer.addView(row);
        }
        renderCourseList(selected);
    }

    /** 标出选中的那一行（列表中的位置） */
    public void renderCourseList(int selectedListIndex) {
        selected = selectedListIndex;
        for (int i = 0; i < courseContainer.getChildCount(); i++) {
            // A background of 0 clears the highlight left by an earlier selection.
            courseContainer.getChildAt(i).setBackgroundResource(i == selected ? R.color.bg_home_course_selected : 0);
        }
    }
}
