/*
 * Stream helpers: close while ignoring IOException, and read a stream to its end into a byte
 * array.
 */
package com.vallenix.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Only IOException is swallowed; runtime exceptions from close still propagate.
                c.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads in chunks of up to 4096 bytes until read returns -1; the stream is left open, so
        // the caller still has to close it.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
