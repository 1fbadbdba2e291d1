/*
 * Builds the dialog from the view_dialog layout in a style given by getDialogStyle, translucent
 * with no title by default. It sets the layout's progress view title to getMessage, the loading
 * string by default. Subclasses change the look by overriding those two methods.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.ProgressView;

public abstract class FbProgressDialogFragment extends FbDialogFragment {

	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {
	    Dialog dialog = new Dialog(getFbActivity(), getDialogStyle());
	    View view = LayoutInflater.from(getFbActivity()).inflate(R.layout.view_dialog, null);
	    dialog.setContentView(view);
		// The back key follows isCancelable(), but a touch outside the dialog never dismisses it.
		dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(false);
        // The layout must contain R.id.progress_view as a ProgressView, or this cast or the
        // setTitle call fails.
        ProgressView pv = (ProgressView) dialog.findViewById(R.id.progress_view);
        pv.setTitle(getMessage());
        
        return dialog;
	}
	
	protected int getDialogStyle() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }
	
    protected String getMessage() {
        return getString(R.string.loading);
    }
}
