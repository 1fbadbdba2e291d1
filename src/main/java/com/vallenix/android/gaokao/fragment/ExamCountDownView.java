/*
 * Full-screen overlay showing the exam countdown number from QuizUtils. init inflates the layout,
 * injects the annotated views and sets the label from count_down_app or count_down_exam, depending
 * on whether the app is configured as gaokao. show adds the overlay as an application window over
 * the activity and schedules a close 3 seconds later. Closing fades out the root container and
 * removes the window when the fade ends, and tapping the overlay closes it early.
 */
package com.vallenix.android.gaokao.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.gaokao.AppConfig;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.util.QuizUtils;

public class ExamCountDownView extends FbFrameLayout {

    @ViewId(R.id.container_root)
    private View container;
    @ViewId(R.id.text_countdown_label)
    private TextView countDownLabelView;
    @ViewId(R.id.text_countdown)
    private TextView countDownView;

    public ExamCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExamCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamCountDownView(final Context context) {
        super(context);
    }

    @Override
    protected void init(final Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_exam_count_down, this, true);
        // Injection must follow the inflate so the @ViewId fields find their views; otherwise the
        // listener below would be set on a null container.
        Injector.inject(this, this);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor context is cast to Activity, so the view must be built with an
                // Activity for taps to work.
                close((Activity) context);
            }
        });

        countDownView.setText(String.valueOf(QuizUtils.getExamCountDown()));

        String countDownStr = "";
        if (AppConfig.getInstance().isGaokao()) {
            countDownStr = context.getString(R.string.count_down_app);
        }
        else {
            countDownStr = context.getString(R.string.count_down_exam);
        }
        // Example: a label string X is shown as "-  X  -".
        countDownLabelView.setText(String.format("-  %s  -",countDownStr));
    }

    public void show(final Activity activity) {
        View activityContainer = activity.findViewById(android.R.id.content);
        // Adding the window is deferred to the content view's message queue rather than done
        // during the caller's lifecycle callback.
        activityContainer.post(new Runnable() {
            @Override
            public void run() {
                // MATCH_PARENT in both directions with FLAG_LAYOUT_IN_SCREEN covers the whole
                // screen, and TRANSLUCENT lets the layout's transparency show through.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT);
                activity.getWindowManager().addView(ExamCountDownView.this, params);
            }
        });
        // Closes the overlay 3000 ms after show is called.
        activityContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                close(activity);
            }
        }, 3000);
    }

    private void close(final Activity activity) {
        Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays in the window until the fade finishes, and only then is it
                // removed.
                activity.getWindowManager().removeView(ExamCountDownView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(anim);
    }

}
