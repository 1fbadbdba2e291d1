/*
 * Holds one flag, false until set, that is read through canDoItAgain and written through
 * setDoItAgain.
 */
package com.vallenix.android.gaokao.config;

public class ExerciseConfig {
    private boolean doItAgain;

    public boolean canDoItAgain() {
        return doItAgain;
    }

    public void setDoItAgain(boolean doItAgain) {
        this.doItAgain = doItAgain;
    }
}
