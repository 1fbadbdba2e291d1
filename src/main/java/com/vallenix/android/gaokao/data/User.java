/*
 * Read-only holder for the logged-in user as parsed from server JSON, covering identity, contact
 * details, the quiz id and two status flags; it extends BaseData and has no setters.
 */
package com.vallenix.android.gaokao.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 登录用户（服务器 JSON 字段同名）
 */
public class User extends BaseData {
    private int id;
    private String email;
    private String phone;
    private String nickname;
    private int quizId;
    /**
     * UpdateDialogFragment reads this: when false for a logged-in user, only the forced-update
     * dialog is offered.
     */
    private boolean versionSupported;
    private boolean expired;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public int getQuizId() {
        return quizId;
    }

    public boolean isVersionSupported() {
        return versionSupported;
    }

    public boolean isExpired() {
        return expired;
    }
}
