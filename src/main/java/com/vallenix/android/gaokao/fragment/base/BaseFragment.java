package com.vallenix.android.gaokao.fragment.base;

import com.vallenix.android.common.fragment.FbFragment;

/**
 * 应用里所有 fragment 的基类
 */
public class BaseFragment extends FbFragment {
}
