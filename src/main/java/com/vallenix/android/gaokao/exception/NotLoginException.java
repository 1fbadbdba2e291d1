/*
 * Exception extending FbException that adds no fields or methods.
 */
package com.vallenix.android.gaokao.exception;

import com.vallenix.android.common.exception.FbException;

public class NotLoginException extends FbException {
}
