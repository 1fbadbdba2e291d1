/*
 * Checks that a logged-in user with a positive id and that user's profile are both present, and
 * logs a debug line when they are not.
 */
package com.vallenix.android.gaokao.util;

import android.content.Context;

import com.vallenix.android.common.util.L;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.data.UserInfo;

public class SettingUtils {
    /**
     * 用户信息是否完整：登录用户（有 id）和用户资料都已存下
     */
    public static boolean checkUserCompleteness(Context context, User user, UserInfo userInfo) {
        // An id of 0 or below counts as incomplete, the same as a null user.
        boolean complete = user != null && user.getId() > 0 && userInfo != null;
        if (!complete) {
            L.d(context, "user incomplete: user=" + (user == null ? null : user.getId()) + ", info=" + userInfo);
        }
        return complete;
    }
}
