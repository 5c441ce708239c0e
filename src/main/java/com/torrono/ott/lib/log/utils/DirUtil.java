package com.torrono.ott.lib.log.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Directory listing for the log upload.
 */
public class DirUtil {

    /**
     * The files (not folders) directly inside dirPath, or null when it is no directory.
     */
    public static Collection<File> listFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        Collection<File> result = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            }
        }
        return result;
    }
}
