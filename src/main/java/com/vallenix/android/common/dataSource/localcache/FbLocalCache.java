/*
 * Maps a cache subclass to a directory under the app's files dir, inserting user/ for user-related
 * caches so that FbDataSource.clearUserCache can delete them all together.
 */
package com.vallenix.android.common.dataSource.localcache;

import com.vallenix.android.common.FbApplication;

import java.io.File;

/**
 * 应用 files 目录下的一个缓存子目录；与用户相关的缓存放在 files/user/ 下。
 */
public abstract class FbLocalCache {

    public static final String USER_DIR = "user";

    protected abstract boolean isUserRelated();

    protected abstract String subDirName();

    /** 缓存目录，不存在时建好 */
    public File getSubDir() {
        File root = FbApplication.getInstance().getFilesDir();
        if (isUserRelated()) {
            root = new File(root, USER_DIR);
        }
        File dir = new File(root, subDirName());
        if (!dir.isDirectory()) {
            // Example: subDirName "image" with isUserRelated true yields files/user/image, created
            // if absent.
            dir.mkdirs();
        }
        return dir;
    }

    public File getUserFile(String fileName) {
        return new File(getSubDir(), fileName);
    }

    public boolean isUserFileExist(String fileName) {
        return getUserFile(fileName).isFile();
    }
}
