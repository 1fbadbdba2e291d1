/*
 * Base fragment that forwards lifecycle callbacks to a FbFragmentDelegate created in onCreate. It
 * wraps the subclass's content view in a RelativeLayout so that progress and empty views can be
 * shown inside that wrapper. It applies the theme when the view is built and again on an
 * "update.theme" broadcast. Saving and restoring state go through the host FbActivity, so the host
 * must be one. Subclasses provide content through innerCreateView and hook in via
 * afterViewsInflate and applyTheme.
 */
package com.vallenix.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.broadcast.BroadcastConfig;
import com.vallenix.android.common.delegate.context.FbFragmentDelegate;
import com.vallenix.android.common.delegate.context.IDelegatable;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.util.UIUtils;

public class FbFragment extends SherlockFragment implements IDelegatable,
		IThemable, BroadcastConfig.BroadcastCallback {
	protected FbFragmentDelegate mContextDelegate;
	private ViewGroup container;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The delegate is built here because onStart through onDestroy all call it, and those run
		// only after onCreate.
		mContextDelegate = new FbFragmentDelegate(this);
		mContextDelegate.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restoring only runs when a saved bundle exists, i.e. on recreation, and pairs with
		// onSaveFragmentState in onSaveInstanceState.
		if (savedInstanceState != null)	{
		    getFbActivity().onRestoreFragmentState(this, savedInstanceState);
		}	
	}

	/**
	 * Final so subclasses cannot skip the wrapper; they override innerCreateView instead. The
	 * order is: wrap the content, inject, run afterViewsInflate, then apply the theme with
	 * isFirstActive true.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// 默认用RelativeLayout包裹一层，用于显示进度或空的view
		container = new RelativeLayout(getFbActivity());
		// Subclasses must return a non-null view here, since the default returns null and the
		// result is added straight to the container.
		View view = innerCreateView(inflater, container, savedInstanceState);
		container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// Runs before afterViewsInflate, so that hook can rely on whatever the injection sets up.
		Injector.inject(this, view);

		afterViewsInflate();

		tryToApplyTheme(true);

		return container;
	}

	/** 显示进度 */
	protected void showProgressView() {
		// container is only assigned in onCreateView, so these progress and empty helpers need the
		// view to exist first.
		UIUtils.showProgressView(container, false);
	}

	/** 是否正在显示进度 */
	protected boolean isProgressShowing() {
		return UIUtils.isProgressViewShowing(container);
	}

	/** 取消进度 */
	protected void dismissProgressView() {
		UIUtils.dismissProgressView(container);
	}

	/** 显示空 */
	protected void showEmptyView(CharSequence emptyTip) {
		UIUtils.showEmptyView(container, emptyTip);
	}

	/** 显示空 */
	protected void showEmptyView(CharSequence emptyTip, boolean hasIcon) {
		UIUtils.showEmptyView(container, emptyTip, hasIcon);
	}

	/** 取消空 */
	protected void dismissEmptyView() {
		UIUtils.dismissEmptyView(container);
	}

	/** 由子类实现，创建内容view */
	protected View innerCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	protected void afterViewsInflate() {

	}

	@Override
	public void onStart() {
		super.onStart();
		mContextDelegate.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		mContextDelegate.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		mContextDelegate.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mContextDelegate.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContextDelegate.onDestroy();
	}

	// **** Broadcast Listener *** //
	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		// Subscribes this fragment to the "update.theme" action, which onBroadcast handles.
		return new BroadcastConfig().addConfig("update.theme",
				this);
	}

	@Override
	public void onBroadcast(final Intent intent) {
		// A theme broadcast re-applies the theme with isFirstActive false.
		if (intent.getAction().equals("update.theme")) {
			tryToApplyTheme(false);
		}
	}

	protected FbApplication getApp() {
		return FbApplication.getInstance();
	}

	public FbActivity getFbActivity() {
		// Throws ClassCastException if the host activity is not a FbActivity.
		return ((FbActivity) getSherlockActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getFbActivity().onSaveFragmentState(this, outState);
	}
	
	/** 是否需要处理主题，当 themeEnable == true 时，才处理 */
	private void tryToApplyTheme(boolean isFirstActive) {
		// applyTheme runs only when ThemeUtils reports themes enabled for the host activity.
		if (isThemeEnable()) {
			applyTheme();
		}
	}

	/** 处理主题 */
	public void applyTheme() {
	}

	/** 主题插件 */
	public ThemePlugin getThemePlugin() {
		return ThemePlugin.getInstance();
	}

	/** 当前主题处理是否可用 */
	public boolean isThemeEnable() {
		return ThemeUtils.isThemeEnable(getActivity());
	}

}
