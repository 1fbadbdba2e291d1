/*
 * Keeps the solution screen's page order as a list of question ids, and the data fetched for those
 * pages in a map keyed by question id. Callers read pages by index and store fetched data with
 * put. getMissingIds tells them which ids near the current page still need fetching. remove drops
 * a page while the other pages' data stays under their ids.
 */
package com.vallenix.android.gaokao.activity.question;

import com.vallenix.android.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析界面的页序（每页一道题的 id）和各页已经取到的数据。数据按题目 id 存放，
 * 所以移除一页后其余页的数据不用挪动。只在主线程使用。
 */
public class SolutionPrefetcher {

    /** 每次预取当前页及其后共几道题 */
    static final int PREFETCH_COUNT = 5;

    private final List<Integer> ids = new ArrayList<Integer>();
    private final Map<Integer, Object> items = new HashMap<Integer, Object>();

    public SolutionPrefetcher(int[] questionIds) {
        for (int id : questionIds) {
            ids.add(id);
        }
    }

    public int size() {
        return ids.size();
    }

    public int getId(int index) {
        return ids.get(index);
    }

    public <T> T get(int index, Class<T> clazz) {
        return clazz.cast(items.get(getId(index)));
    }

    public void put(int questionId, Object item) {
        items.put(questionId, item);
    }

    /** 去掉第 index 页，返回它的数据（没有时为 null）；其后各页前移一位 */
    public <T> T remove(int index, Class<T> clazz) {
        // index is an int, so List.remove(int) removes by position and returns that page's Integer
        // id; that id then removes the data entry.
        return clazz.cast(items.remove(ids.remove(index)));
    }

    /** 从 index 起 PREFETCH_COUNT 页里还没有数据的题目 id */
    public int[] getMissingIds(int index) {
        List<Integer> missing = new ArrayList<Integer>();
        // The window is [max(index, 0), min(index + 5, size)). With 7 pages and index 4 it checks
        // pages 4 to 6, and a negative index starts at page 0.
        for (int i = Math.max(index, 0); i < Math.min(index + PREFETCH_COUNT, ids.size()); i++) {
            if (!items.containsKey(ids.get(i))) {
                missing.add(ids.get(i));
            }
        }
        return CollectionUtils.toIntArray(missing);
    }
}
