/*
 * Home side menu inflated from view_home_sliding. Injector binds the fields. One shared listener
 * passes each menu item's id to onMenuClick, which calls the matching delegate method. The render
 * and toggle methods show or hide items, or add a "new" tag to a label. None of this state is
 * stored here, so callers re-render whenever the underlying data changes.
 */
package com.vallenix.android.gaokao.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.gaokao.AppConfig;
import com.vallenix.android.gaokao.R;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.logic.CommonLogic;

/**
 * 首页左侧菜单：排行榜、搜索、扫描答题卡、续费、好友、个人中心
 */
public class HomeSlidingView extends LinearLayout {

    /**
     * Protected so that the multi-course subclass can report course clicks through the same
     * delegate.
     */
    protected final MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate delegate;

    @ViewId(R.id.text_sliding_expired)
    private View expiredView;
    @ViewId(R.id.text_menu_rank)
    private View rankView;
    @ViewId(R.id.text_menu_scan)
    private View scanView;
    @ViewId(R.id.text_menu_pay)
    private View payView;
    @ViewId(R.id.text_menu_friend)
    private TextView friendView;
    @ViewId(R.id.text_menu_user_center)
    private TextView userCenterView;

    public HomeSlidingView(Context context, MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate delegate) {
        super(context);
        this.delegate = delegate;
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.bg_home_sliding);
        LayoutInflater.from(context).inflate(R.layout.view_home_sliding, this, true);
        // Runs after the inflate so the @ViewId targets are already in the hierarchy.
        Injector.inject(this, this);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(v.getId());
            }
        };
        // The search item has no field and is reached only through this id list.
        for (int id : new int[]{R.id.text_menu_rank, R.id.text_menu_search, R.id.text_menu_scan,
                R.id.text_menu_pay, R.id.text_menu_friend, R.id.text_menu_user_center}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    private void onMenuClick(int id) {
        switch (id) {
            case R.id.text_menu_rank:
                delegate.onRankClick();
                break;
            case R.id.text_menu_search:
                delegate.onSearchClick();
                break;
            case R.id.text_menu_scan:
                delegate.onScanClick();
                break;
            case R.id.text_menu_pay:
                delegate.onPayClick();
                break;
            case R.id.text_menu_friend:
                delegate.onFriendClick();
                break;
            // Any id not matched above opens the user center. Among the wired ids, that is only
            // text_menu_user_center.
            default:
                delegate.onUserCenterClick();
                break;
        }
    }

    public void renderExpired(boolean expired) {
        expiredView.setVisibility(expired ? VISIBLE : GONE);
    }

    public void renderScan(boolean scannable) {
        scanView.setVisibility(scannable ? VISIBLE : GONE);
    }

    public void renderPay(boolean payable) {
        payView.setVisibility(payable ? VISIBLE : GONE);
    }

    /** 排行榜只在高考课程集合里有 */
    public void toggleRank() {
        // Reads the app config on each call, so calling it again after a config change refreshes
        // the item.
        rankView.setVisibility(AppConfig.getInstance().isGaokao() ? VISIBLE : GONE);
    }

    /** 有新的好友邀请时在“好友”后标“新” */
    public void renderFriendNewTip() {
        // Any non-empty collection of new friend ids shows the tip.
        boolean hasNew = !CollectionUtils.isEmpty(DataSource.getInstance().getPrefStore().getFriendNewIds());
        renderTip(friendView, R.string.home_menu_friend, hasNew);
    }

    /** 有未读消息或新版本时在“个人中心”后标“新” */
    public void renderProfileTip() {
        renderTip(userCenterView, R.string.home_menu_user_center, CommonLogic.getInstance().isProfileHasNew());
    }

    private void renderTip(TextView view, int labelId, boolean hasNew) {
        String label = getContext().getString(labelId);
        // With the tip, the text is the base label, two spaces, then the "new" string. Without it,
        // the plain label is restored, so repeated calls never stack tags.
        view.setText(hasNew ? label + "  " + getContext().getString(R.string.home_menu_new_tip) : label);
    }
}
