/*
 * Read-only holder for a knowledge point's id, name and question id array; the getter returns the
 * stored array itself, so callers share it with this object.
 */
package com.vallenix.android.gaokao.data.keypoint;

/**
 * 知识点。按筛选条件（错题、收藏、笔记）列出时，questionIds 是其下符合条件的题目。
 */
public class Keypoint {
    private int id;
    private String name;
    private int[] questionIds;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }
}
