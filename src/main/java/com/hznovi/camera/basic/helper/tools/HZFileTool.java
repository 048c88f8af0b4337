/*
 * Static path and file helpers built on java.io.File, for folders under the app's files directory
 * and for byte writes.
 */
package com.hznovi.camera.basic.helper.tools;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HZFileTool {
    private HZFileTool() {
    }

    public static File getAppDataDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "hzcamera");
        // mkdirs runs on every call; when the folder already exists it simply returns false, and
        // that result is not checked.
        dir.mkdirs();
        return dir;
    }

    /**
     * Joins a folder and a name; an empty name gives the folder.
     */
    public static String appendPath(String folder, String name) {
        if (TextUtils.isEmpty(name)) {
            return folder;
        }
        // For folder "/data/x" and name "littleChart.hz", this gives "/data/x/littleChart.hz".
        return new File(folder, name).getPath();
    }

    /**
     * Writes the bytes to path, creating its folders.
     */
    public static boolean saveFileWithBytesD(byte[] data, String path) {
        if (data == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // This step fails only when the parent is missing and cannot be created. A bare file name
        // has no parent, so it skips this step and is written relative to the working directory.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // An existing file is overwritten, and try-with-resources closes the stream even when
        // write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
