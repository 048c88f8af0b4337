/*
 * Turns a file into a Uri that other apps can open, choosing the scheme by Android version.
 */
package com.obdedor.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class RealPathUtil {
    /**
     * A content:// Uri through the app's FileProvider on Android 7 and later, where file:// Uris may
     * not leave the app; a file:// Uri before.
     */
    public static Uri compatUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus .fileprovider and must match the provider
            // declared for the app; getUriForFile throws IllegalArgumentException for a file
            // outside its configured paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
