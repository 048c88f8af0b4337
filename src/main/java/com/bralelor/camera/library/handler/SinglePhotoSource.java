/*
 * The one-file counterpart of MultiPhotoSource: its count is 1, and only index 0 can match.
 */
package com.bralelor.camera.library.handler;

/**
 * A photo kept by the camera as one file, "<photo>.jpg", saved as "0.jpg".
 */
public class SinglePhotoSource implements PhotoSources.PhotoSource {
    private final String photo;

    public SinglePhotoSource(String photo) {
        this.photo = photo;
    }

    @Override
    public String getSource() {
        return photo;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public String getName(int index) {
        // The index is ignored, so every index gives the same name. indexOf matches only that
        // exact name.
        return photo + ".jpg";
    }

    @Override
    public int indexOf(String fileName) {
        return getName(0).equals(fileName) ? 0 : -1;
    }

    @Override
    public String getExtension(int index) {
        // getExtension still uses the index, so only index 0 gives "0.jpg".
        return index + ".jpg";
    }
}
