/*
 * Checked exception that only wraps the cause of a JSON failure.
 */
package com.vallenix.android.common.exception;

public class JsonException extends Exception {

    public JsonException(Throwable cause) {
        super(cause);
    }
}
