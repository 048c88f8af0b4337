/*
 * Picks a file path that does not exist yet by adding a number to the name.
 */
package com.obdedor.utils.FileOpertion;

import java.io.File;

public class FileTools {
    /**
     * The path itself if no file is there, else the first free "name(1).ext", "name(2).ext", ...
     * beside it.
     */
    public static String chooseUniqueFilename(String path) {
        if (!new File(path).exists()) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        // A dot counts as an extension only after the last slash. For /x/a.jpg, with a.jpg and
        // a(1).jpg taken, the result is /x/a(2).jpg; for /x.d/a the number goes at the end, giving
        // /x.d/a(1).
        boolean hasExtension = dot > path.lastIndexOf('/');
        String base = hasExtension ? path.substring(0, dot) : path;
        String extension = hasExtension ? path.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + extension;
            if (!new File(candidate).exists()) {
                return candidate;
            }
        }
    }
}
