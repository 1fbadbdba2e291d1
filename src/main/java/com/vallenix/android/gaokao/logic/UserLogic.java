/*
 * Reads and writes the logged-in user through PrefStore under fixed keys. The user and the user
 * info are stored as JSON and parsed again on each read, so every getter reflects the latest save.
 * getUserId, isUserExpired and getUserQuizId each re-read the stored user, and all of them treat a
 * missing value as no user.
 */
package com.vallenix.android.gaokao.logic;

import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.data.UserInfo;
import com.vallenix.android.gaokao.exception.NotLoginException;
import com.vallenix.android.json.JsonMapper;

/**
 * 登录用户：用户、账号、加密后的密码和用户资料以 JSON 存在 PrefStore 里。
 */
public class UserLogic extends BaseLogic {

    private static UserLogic instance;

    private UserLogic() {
    }

    public static UserLogic getInstance() {
        if (instance == null) {
            synchronized (UserLogic.class) {
                if (instance == null) {
                    instance = new UserLogic();
                }
            }
        }
        return instance;
    }

    /**
     * @throws NotLoginException 没有登录用户时
     */
    public int getUserId() throws NotLoginException {
        // Each call parses the stored JSON again; there is no in-memory copy of the user.
        User user = getLoginUser();
        if (user == null) {
            throw new NotLoginException();
        }
        return user.getId();
    }

    /**
     * 没有登录用户时为 false
     */
    public boolean isUserExpired() {
        User user = getLoginUser();
        return user != null && user.isExpired();
    }

    /**
     * 当前用户的 quiz，没有登录用户时为 0
     */
    public int getUserQuizId() {
        User user = getLoginUser();
        return user == null ? 0 : user.getQuizId();
    }

    public User getLoginUser() {
        String json = getPrefStore().getValue("login_user");
        // A null value means nobody is logged in; CourseManager.loadCourseIfNeeded and the getters
        // above rely on that.
        return json == null ? null : JsonMapper.readValue(json, User.class);
    }

    public void saveLoginUser(User user) {
        getPrefStore().setValue("login_user", user == null ? null : JsonMapper.writeValue(user));
    }

    /**
     * @param account 登录用的邮箱或手机号
     * @param sso 是否通过第三方账号登录
     */
    public void saveLoginUser(String account, User user, boolean sso) {
        // The account and the SSO flag are written before the user.
        getPrefStore().setValue("login_account", account);
        getPrefStore().setFlag("login_sso", sso);
        saveLoginUser(user);
    }

    /**
     * @param encryptedPassword RsaUtils 加密后的密码
     */
    public void saveUserPassword(String encryptedPassword) {
        // Stored as given; no encryption happens here.
        getPrefStore().setValue("login_password", encryptedPassword);
    }

    public UserInfo getLoginUserInfo() {
        String json = getPrefStore().getValue("login_user_info");
        return json == null ? null : JsonMapper.readValue(json, UserInfo.class);
    }

    public void saveLoginUserInfo(UserInfo userInfo) {
        getPrefStore().setValue("login_user_info", userInfo == null ? null : JsonMapper.writeValue(userInfo));
    }
}
