package com.vallenix.android.common.exception;

public class FbException extends Exception {

    public FbException() {
    }

    public FbException(String message) {
        super(message);
    }
}
