/*
 * Empty base class for view delegates such as ViewfinderViewDelegate.
 */
package com.vallenix.android.gaokao.delegate.view;

public class BaseViewDelegate {
}
