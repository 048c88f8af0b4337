/*
 * Makes sure a directory path exists, creating missing parents as needed.
 */
package com.obdedor.utils.FileOpertion;

import java.io.File;

public class FileOper {
    /** Creates the directory and its missing parents; true if it exists afterwards. */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }
}
