/*
 * Action strings of the dialog broadcasts that FbDialogFragment sends.
 */
package com.vallenix.android.common.constant;

/** 框架自己发的广播 */
public interface FbBroadcastConst {
    String DIALOG_CANCELED = "DIALOG_CANCELED";
    String DIALOG_BUTTON_CLICKED = "DIALOG_BUTTON_CLICKED";
}
