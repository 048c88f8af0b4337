/*
 * Reports a download's total size and each received chunk's byte count.
 */
package com.obdedor.lgsc2.network;

public interface HttpDownloadListener {
    void onTotalSize(long totalSize);

    void onDataReceived(int size);
}
