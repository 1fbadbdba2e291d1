/*
 * A linear layout base that runs the init hook and then, when theming is enabled, applyTheme, once
 * each from the constructor; the shorter constructors pass null attributes and a zero style.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemeUtils;

/** 子类在 init 里 inflate、找 view；构造完成时按主题处理一次 */
public class FbLinearLayout extends LinearLayout implements IThemable {

    public FbLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This call happens before any subclass field initializer runs, so a subclass field
        // assigned in init must have no initializer of its own, or it is reset afterwards.
        init(context, LayoutInflater.from(context), attrs);
        // Theming is applied only here, after init, so views built in init are already present.
        if (isThemeEnable()) {
            applyTheme();
        }
    }

    public FbLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FbLinearLayout(Context context) {
        this(context, null);
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getContext());
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
