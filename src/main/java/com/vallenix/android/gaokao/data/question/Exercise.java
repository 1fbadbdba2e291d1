/*
 * Immutable pairing of an exercise id with its Sheet, which bundles a sheet type, a name and
 * question ids; both are set only by their constructors and read through getters.
 */
package com.vallenix.android.gaokao.data.question;

/**
 * 一次练习：id 和它的题目单
 */
public class Exercise {
    private int id;
    private Sheet sheet;

    public Exercise(int id, Sheet sheet) {
        this.id = id;
        this.sheet = sheet;
    }

    public int getId() {
        return id;
    }

    public Sheet getSheet() {
        return sheet;
    }

    /**
     * 题目单：类型、名称和题目 id
     */
    public static class Sheet {
        private int type;
        private String name;
        private int[] questionIds;

        public Sheet(int type, String name, int[] questionIds) {
            this.type = type;
            this.name = name;
            // The array is kept as passed, not copied, so later changes made by the caller show
            // through getQuestionIds.
            this.questionIds = questionIds;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int[] getQuestionIds() {
            return questionIds;
        }
    }
}
