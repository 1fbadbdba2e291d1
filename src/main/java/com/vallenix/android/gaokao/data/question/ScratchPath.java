/*
 * One stroke on the scratch pad, kept as parallel x and y coordinate arrays; the setters take
 * boxed Float lists and turn each into a primitive array of the same length.
 */
package com.vallenix.android.gaokao.data.question;

import java.util.List;

/**
 * 草稿纸上的一笔。xs 为 null 表示一次清空。
 */
public class ScratchPath {
    private float[] xs;
    private float[] ys;

    public float[] getXs() {
        return xs;
    }

    public void setXs(List<Float> xs) {
        this.xs = toArray(xs);
    }

    public float[] getYs() {
        return ys;
    }

    public void setYs(List<Float> ys) {
        this.ys = toArray(ys);
    }

    private static float[] toArray(List<Float> list) {
        float[] array = new float[list.size()];
        int i = 0;
        for (Float f : list) {
            // Each element is unboxed, so the list passed in must not contain null elements.
            array[i++] = f;
        }
        return array;
    }
}
