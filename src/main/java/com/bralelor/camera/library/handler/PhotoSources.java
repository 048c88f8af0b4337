/*
 * A holder with a private constructor that is never instantiated. It only exists to hold the
 * PhotoSource interface, which SinglePhotoSource and MultiPhotoSource implement.
 */
package com.bralelor.camera.library.handler;

public class PhotoSources {
    private PhotoSources() {
    }

    /**
     * The camera files of one photo, and the local file name each is saved under.
     */
    public interface PhotoSource {
        String getSource();

        int getCount();

        String getName(int index);

        int indexOf(String fileName);

        String getExtension(int index);
    }
}
