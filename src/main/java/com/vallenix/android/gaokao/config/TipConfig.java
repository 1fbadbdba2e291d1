/*
 * Holds three independent tip flags (report, search, subject), each false until set and each with
 * a plain getter and setter. UniConfig exposes an instance of it through getTipConfig.
 */
package com.vallenix.android.gaokao.config;

import com.vallenix.android.common.data.BaseData;

public class TipConfig extends BaseData {
    private boolean showReportTip;
    private boolean showSearchTip;
    private boolean showSubjectTip;

    public boolean isShowSearchTip() {
        return showSearchTip;
    }

    public void setShowSearchTip(boolean showSearchTip) {
        this.showSearchTip = showSearchTip;
    }

    public boolean isShowSubjectTip() {
        return showSubjectTip;
    }

    public void setShowSubjectTip(boolean showSubjectTip) {
        this.showSubjectTip = showSubjectTip;
    }

    public boolean isShowReportTip() {
        return showReportTip;
    }

    public void setShowReportTip(boolean showReportTip) {
        this.showReportTip = showReportTip;
    }
}
