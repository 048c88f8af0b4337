/*
 * Maps a photo name to its fixed set of camera file names and back. getName builds each name from
 * the index, and indexOf finds an index by trying all four names in order.
 */
package com.bralelor.camera.library.handler;

/**
 * A photo kept as its four shots, "<photo>_0.jpg" to "<photo>_3.jpg", saved as "0.jpg" to "3.jpg".
 */
public class MultiPhotoSource implements PhotoSources.PhotoSource {
    static final int SHOT_COUNT = 4;

    private final String photo;

    public MultiPhotoSource(String photo) {
        this.photo = photo;
    }

    @Override
    public String getSource() {
        return photo;
    }

    @Override
    public int getCount() {
        return SHOT_COUNT;
    }

    @Override
    public String getName(int index) {
        // The index is not range-checked, so any int yields a name, for example 7 gives "p_7.jpg".
        return photo + "_" + index + ".jpg";
    }

    @Override
    public int indexOf(String fileName) {
        // For photo "p", "p_2.jpg" gives 2, while "p.jpg" and "p_4.jpg" both give -1.
        for (int i = 0; i < SHOT_COUNT; i++) {
            if (getName(i).equals(fileName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getExtension(int index) {
        return index + ".jpg";
    }
}
