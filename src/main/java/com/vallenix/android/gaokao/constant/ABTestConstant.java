/*
 * Integer codes for A/B test branches. The values repeat across groups: REGISTER_FROM_WEB_APP and
 * SHOW_INSTALL_GUIDE both equal 1.
 */
package com.vallenix.android.gaokao.constant;

public class ABTestConstant {
    public static final int REGISTER_FROM_NATIVE = 0;
    public static final int REGISTER_FROM_WEB_APP = 1;

    public final static int SHOW_INSTALL_GUIDE = 1;
}
