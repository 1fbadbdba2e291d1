/*
 * Full-screen variant of the progress dialog. It uses the light no-title theme and paints
 * R.id.container_root with the bg_window color, both when the dialog is created and again on every
 * applyTheme call.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.R;

public abstract class FbFullscreenDialogFragment extends
        FbProgressDialogFragment {

    private View rootView;

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.innerCreateDialog(savedInstanceState);
        // Kept in a field so applyTheme can repaint it later; it stays null until the dialog has
        // been created.
        rootView = dialog.findViewById(R.id.container_root);
        /** 给dialog加上背景 */
        getThemePlugin().applyBackgroundColor(getActivity(), rootView,
                R.color.bg_window);
        return dialog;
    }

    @Override
    protected int getDialogStyle() {
        return android.R.style.Theme_Light_NoTitleBar;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        /** 给dialog加上背景 */
        getThemePlugin().applyBackgroundColor(getActivity(), rootView,
                R.color.bg_window);
    }
}
