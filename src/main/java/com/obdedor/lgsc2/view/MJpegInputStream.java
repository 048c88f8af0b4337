/*
 * Splits a multipart MJPEG stream into JPEG images. readFrame first copies the part headers up to
 * the JPEG start marker, then either reads exactly the announced length or scans for the end
 * marker. readUntil does the marker search for both steps, and contentLength takes the length from
 * the copied headers. The stream is buffered because every byte is read singly.
 */
package com.obdedor.lgsc2.view;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a multipart MJPEG stream one JPEG frame at a time. A frame starts at the JPEG start
 * marker after its part's headers; it is as long as the part's Content-Length, or, without one,
 * ends at the JPEG end marker.
 */
public class MJpegInputStream extends DataInputStream {
    private static final byte[] SOI_MARKER = {(byte) 0xFF, (byte) 0xD8};
    private static final byte[] EOI_MARKER = {(byte) 0xFF, (byte) 0xD9};
    private static final String CONTENT_LENGTH = "content-length:";

    public MJpegInputStream(InputStream in) {
        super(new BufferedInputStream(in));
    }

    /**
     * Returns the next frame's JPEG bytes, or null when the stream ends before another frame.
     */
    public byte[] readFrame() throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        if (!readUntil(SOI_MARKER, header)) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char, so the header bytes decode without loss; the text
        // also holds the boundary line and the start marker.
        int length = contentLength(header.toString("ISO-8859-1"));
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(SOI_MARKER);
        // Example: a Content-Length of 5000 means the 2 marker bytes already read plus 4998 more.
        // Without a length (-1), or with one below 2, the frame is scanned up to the end marker
        // instead.
        if (length >= SOI_MARKER.length) {
            byte[] rest = new byte[length - SOI_MARKER.length];
            readFully(rest);
            frame.write(rest);
        } else if (!readUntil(EOI_MARKER, frame)) {
            return null;
        }
        return frame.toByteArray();
    }

    /**
     * Copies bytes to out up to and including marker; false when the stream ends first.
     */
    private boolean readUntil(byte[] marker, ByteArrayOutputStream out) throws IOException {
        int matched = 0;
        int b;
        while ((b = read()) != -1) {
            out.write(b);
            // read returns 0 to 255, so marker bytes are masked to compare in the same range.
            if (b == (marker[matched] & 0xFF)) {
                if (++matched == marker.length) {
                    return true;
                }
            } else {
                matched = b == (marker[0] & 0xFF) ? 1 : 0;
            }
        }
        return false;
    }

    /**
     * The Content-Length in the part's headers, or -1 without one.
     */
    private static int contentLength(String headers) {
        for (String line : headers.split("\r?\n")) {
            // The header name is matched without regard to case, so content-Length: 5000 is found
            // too.
            if (line.toLowerCase().startsWith(CONTENT_LENGTH)) {
                return Integer.parseInt(line.substring(CONTENT_LENGTH.length()).trim());
            }
        }
        return -1;
    }
}
