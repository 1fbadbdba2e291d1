/*
 * Holds the newest known client version string and its download address; PrefStore stores it as
 * JSON, and CommonLogic compares the version with the installed one.
 */
package com.vallenix.android.gaokao.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 最新客户端版本：版本号与下载地址
 */
public class VersionInfo extends BaseData {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
