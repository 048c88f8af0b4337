/*
 * Reads the sequence number out of a camera file name, using the last underscore and the last dot.
 */
package com.bralelor.camera.library.command;

/**
 * The camera names a photo's files "<photo>_<n>.<ext>".
 */
public class PhotoFileNames {
    private PhotoFileNames() {
    }

    /**
     * n of "<photo>_<n>.<ext>", or -1.
     */
    public static int parseSequenceNumber(String fileName) {
        if (fileName == null) {
            return -1;
        }
        int underscore = fileName.lastIndexOf('_');
        int dot = fileName.lastIndexOf('.');
        // Rejects names with no underscore, with nothing between it and the dot ("a_.jpg"), or
        // with the dot before it ("a.b_c").
        if (underscore < 0 || dot <= underscore + 1) {
            return -1;
        }
        try {
            // "IMG_3.jpg" gives 3; "IMG_x.jpg" fails to parse and gives -1.
            return Integer.parseInt(fileName.substring(underscore + 1, dot));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
