/*
 * Abstract view delegate: delegate registers this object on a ViewfinderView, and subclasses
 * implement that view's callback interface.
 */
package com.vallenix.android.gaokao.delegate.view;

import com.vallenix.android.gaokao.scan.ViewfinderView;

public abstract class ViewfinderViewDelegate
        extends BaseViewDelegate implements ViewfinderView.IViewfinderViewDelegate {

    public void delegate(ViewfinderView view) {
        view.setDelegate(this);
    }

}
