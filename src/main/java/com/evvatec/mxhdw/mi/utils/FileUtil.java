/*
 * Path-based file helpers: recreate an empty file, delete a file if present, and copy a file byte
 * for byte. Only an IOException from createNewFile leaves recreateFile; copyFile prints its errors
 * and returns.
 */
package com.evvatec.mxhdw.mi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 删除后重新创建空文件，必要时创建所在目录
     */
    public static File recreateFile(String path) throws IOException {
        File file = new File(path);
        // Deleting first makes the returned file empty even if it held data.
        deleteFileIfExists(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        file.createNewFile();
        return file;
    }

    public static void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 源文件不存在时不做任何事
     */
    public static void copyFile(String from, String to) {
        File source = new File(from);
        if (!source.isFile()) {
            return;
        }
        // The target is created or truncated, and both streams close even when a read or write
        // fails.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            // Copies in 8 KB chunks, writing only len bytes each time, e.g. 10000 bytes go as 8192
            // then 1808.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
