/*
 * Lazily created single instance that reads and writes browse progress in the database's
 * browse-progress table, keyed by course id, a type string and a keypoint id.
 */
package com.vallenix.android.gaokao.logic;

public class BrowseLogic extends BaseLogic {

    private static BrowseLogic instance;

    private BrowseLogic(){

    }

    public static BrowseLogic getInstance() {
        // The outer test skips the lock once the instance exists; the inner test keeps two threads
        // that both saw null from creating two instances.
        if(instance == null){
            synchronized (BrowseLogic.class) {
                if(instance == null){
                    instance = new BrowseLogic();
                }
            }
        }
        return instance;
    }

    public int getProgress(int courseId, String type, int keypointId) {
        return getDbStore().getBrowseProgressTable().getProgress(courseId, type, keypointId);
    }

    public void setProgress(int courseId, String type, int keypointId, int progress) {
        getDbStore().getBrowseProgressTable().setProgress(courseId, type, keypointId, progress);
    }
}
