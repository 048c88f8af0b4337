/*
 * An immutable record of one camera file's attributes. All of them are set by the eleven-argument
 * constructor and read back through getters, with no validation and no derived values.
 */
package com.evsalor.reliant.customer.type;

/**
 * A file on the camera's storage. The handle and path name it on the camera; the date is the
 * camera's text form of when it was written.
 */
public class ICatchFile {
    /**
     * The handle is kept as an int alongside the path and name; nothing here checks that they
     * agree with each other.
     */
    private final int fileHandle;
    private final int fileType;
    private final String filePath;
    private final String fileName;
    /**
     * The size is the only long, so files over 2 GiB fit; the other counts are ints.
     */
    private final long fileSize;
    /**
     * The date is kept as the camera's text and is never parsed here, so ordering files by date
     * means parsing this string first.
     */
    private final String fileDate;
    /**
     * frameRate is the only double, so fractional frame rates are kept as they are.
     */
    private final double frameRate;
    private final int fileWidth;
    private final int fileHeight;
    private final int fileProtection;
    private final int fileDuration;

    /**
     * The arguments are stored in the order given, with no checks, so a caller must pass width
     * before height and must not swap the path and the name.
     */
    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileSize,
                      String fileDate, double frameRate, int fileWidth, int fileHeight,
                      int fileProtection, int fileDuration) {
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileDate = fileDate;
        this.frameRate = frameRate;
        this.fileWidth = fileWidth;
        this.fileHeight = fileHeight;
        this.fileProtection = fileProtection;
        this.fileDuration = fileDuration;
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileDate() {
        return fileDate;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public int getFileWidth() {
        return fileWidth;
    }

    public int getFileHeight() {
        return fileHeight;
    }

    public int getFileProtection() {
        return fileProtection;
    }

    public int getFileDuration() {
        return fileDuration;
    }
}
