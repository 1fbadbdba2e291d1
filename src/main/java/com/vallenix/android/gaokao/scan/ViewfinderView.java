/*
 * A plain View that only carries a delegate for the scan screen. setDelegate stores it and
 * getDelegate returns it, and the delegate interface declares no methods.
 */
package com.vallenix.android.gaokao.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描界面的取景框。扫描界面本身不在这份代码里，取景框只保存它的 delegate。
 */
public class ViewfinderView extends View {
    private IViewfinderViewDelegate delegate;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(IViewfinderViewDelegate delegate) {
        this.delegate = delegate;
    }

    public IViewfinderViewDelegate getDelegate() {
        return delegate;
    }

    public interface IViewfinderViewDelegate {
    }
}
