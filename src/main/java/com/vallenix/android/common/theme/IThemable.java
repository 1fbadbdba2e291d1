/*
 * Contract for views that report whether theming applies and apply themes through a ThemePlugin.
 */
package com.vallenix.android.common.theme;

/**
 * 随主题变化的界面元素。
 */
public interface IThemable {

    boolean isThemeEnable();

    void applyTheme();

    ThemePlugin getThemePlugin();
}
