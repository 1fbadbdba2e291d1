package com.vallenix.android.gaokao.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 用户资料：本代码只看有没有存下，不读其中的项
 */
public class UserInfo extends BaseData {
}
