/*
 * Pixel constants computed once, when the class is first initialized.
 */
package com.vallenix.android.common.constant;

import com.vallenix.android.common.util.UIUtils;

public class FbUIConst {
    /** 10dip 换算成的像素 */
    public static final int PADDING_10DIP = UIUtils.dip2pix(10);
}
