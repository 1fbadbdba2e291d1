package com.vallenix.android.gaokao.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 用户资料（省份、学校）
 */
public class UserInfo extends BaseData {
    private int provinceId;
    private int schoolId;
    private String schoolName;

    public int getProvinceId() {
        return provinceId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
