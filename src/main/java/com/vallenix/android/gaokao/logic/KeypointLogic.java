/*
 * A single instance that drops one course's cached home keypoint tree from the memory store.
 */
package com.vallenix.android.gaokao.logic;

public class KeypointLogic extends BaseLogic {
    private static final String KEY_HOME_KEYPOINT_TREE = "home_keypoint_tree_";

    private static KeypointLogic instance;

    private KeypointLogic() {
    }

    public static KeypointLogic getInstance() {
        if (instance == null) {
            synchronized (KeypointLogic.class) {
                if (instance == null) {
                    instance = new KeypointLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 清掉内存里该课程的首页知识点树，下次显示首页时重新加载
     */
    public void clearHomeKeypointTree(int courseId) {
        // The key is the prefix plus the course id; for course 7 it is "home_keypoint_tree_7".
        // Storing null under that key is how the tree is cleared.
        getMemStore().put(KEY_HOME_KEYPOINT_TREE + courseId, null);
    }
}
