/*
 * Keeps each question's scratch pad in memory in a single instance, keyed by exercise id and
 * question id, with every accessor synchronized. setScratchPaths stores the latest scroll offsets,
 * strokes and stroke position, and it reports whether the strokes or the position changed.
 * getScratchPaths returns what was last stored, or null.
 */
package com.vallenix.android.gaokao.logic;

import android.util.Pair;

import com.vallenix.android.gaokao.data.question.ScratchPath;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 练习相关：每道题的草稿纸（笔画、历史位置和滚动位置），按练习和题目保存
 */
public class ExerciseLogic extends BaseLogic {

    private static ExerciseLogic instance;

    /**
     * Value layout: first is (scrollX, scrollY); second is (strokes, nextStroke).
     */
    private final Map<String, Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>>> scratches =
            new HashMap<String, Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>>>();

    private ExerciseLogic() {
    }

    public static ExerciseLogic getInstance() {
        if (instance == null) {
            synchronized (ExerciseLogic.class) {
                if (instance == null) {
                    instance = new ExerciseLogic();
                }
            }
        }
        return instance;
    }

    /**
     * @return 保存的 ((scrollX, scrollY), (笔画, nextStroke))，没有时为 null
     */
    public synchronized Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>> getScratchPaths(
            int exerciseId, int questionId) {
        return scratches.get(key(exerciseId, questionId));
    }

    /**
     * @return 是否保存了变化；与已保存的笔画和历史位置相同时不保存
     */
    public synchronized boolean setScratchPaths(int exerciseId, int questionId, int scrollX,
            int scrollY, ScratchPath[] paths, int nextStroke) {
        String key = key(exerciseId, questionId);
        Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>> old = scratches.get(key);
        // A first save counts as a change only if it has strokes. Later saves compare nextStroke
        // and the stroke points but not the scroll offsets. Example: saving the same strokes at a
        // new scroll position returns false but still stores the new offsets.
        boolean changed = old == null ? paths.length > 0
                : old.second.second != nextStroke || !samePaths(old.second.first, paths);
        // The strokes array is stored as the reference passed in, not a copy.
        scratches.put(key, new Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>>(
                new Pair<Integer, Integer>(scrollX, scrollY),
                new Pair<ScratchPath[], Integer>(paths, nextStroke)));
        return changed;
    }

    private static boolean samePaths(ScratchPath[] a, ScratchPath[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            // Strokes are compared by their x and y coordinates, in order; no other stroke
            // property is compared.
            if (!Arrays.equals(a[i].getXs(), b[i].getXs()) || !Arrays.equals(a[i].getYs(), b[i].getYs())) {
                return false;
            }
        }
        return true;
    }

    private static String key(int exerciseId, int questionId) {
        // The underscore keeps the pairs apart: (1, 23) gives "1_23" while (12, 3) gives "12_3".
        return exerciseId + "_" + questionId;
    }
}
