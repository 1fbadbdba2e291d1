/*
 * File helpers: create a file together with any missing parent directories, and delete a file or a
 * whole directory tree.
 */
package com.vallenix.android.common.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /** 建好上级目录再建文件；文件已存在时不动它 */
    public static File createNewFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create dir " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create file " + file);
        }
        return file;
    }

    /** 删除文件或整个目录 */
    public static void delete(File file) {
        // listFiles returns null for a plain file, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because File.delete only removes empty directories; its
        // results are ignored, so an item that cannot be deleted stays without an error.
        file.delete();
    }
}
