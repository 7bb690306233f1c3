package com.zaldeza.lantarix.model;

import java.io.File;

/**
 * Facts about a picked file from its path.
 */
public class RealPathUtil {

    /** The size in bytes of the file at path (0 when there is none). */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
