/*
 * Checked exception with no state or constructors beyond the default.
 */
package com.vallenix.android.common.exception;

public class FbException extends Exception {
}
