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
}
