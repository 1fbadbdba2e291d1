/*
 * Describes a range of a char array by a start offset and an exclusive end offset, without copying
 * the array.
 */
package com.vallenix.android.common.ubb.renderer;

/**
 * A slice [start, end) of a char array, shared without copying.
 */
public class CharArray {
    private char[] data;
    private int start;
    private int end;

    public CharArray(char[] data) {
        // The slice covers the whole array.
        this(data, 0, data.length);
    }

    public CharArray(String text) {
        // A null string gives an empty array, so the size is 0.
        this(text == null ? new char[0] : text.toCharArray());
    }

    public CharArray(char[] data, int start, int end) {
        this.data = data;
        this.start = start;
        this.end = end;
    }

    public char[] getData() {
        return data;
    }

    public int getStart() {
        return start;
    }

    /**
     * Exclusive.
     */
    public int getEnd() {
        return end;
    }

    public int size() {
        // For example, start 2 and end 5 give a size of 3.
        return end - start;
    }
}
