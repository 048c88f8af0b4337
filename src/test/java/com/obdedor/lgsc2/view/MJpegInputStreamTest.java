/*
 * Checks how MJpegInputStream.readFrame splits a multipart stream into JPEG frames. part builds
 * one part: a boundary line, a Content-Type header, an optional Content-Length header, a blank
 * line, the JPEG bytes and a trailing CRLF. stream joins parts into a ByteArrayInputStream, and
 * each test reads frames until readFrame returns null at end of input. The tests cover frames
 * sized by Content-Length, frames that end at their end marker, and input cut short.
 */
package com.obdedor.lgsc2.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class MJpegInputStreamTest {
    // A frame with an embedded thumbnail: its own end marker comes before the frame's end.
    private static final byte[] FRAME_WITH_THUMBNAIL = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0xFF, 0xD8, 1, 0xFF, 0xD9, 2, 0xFF, 0xD9);
    /**
     * FRAME_WITH_THUMBNAIL is twelve bytes and FRAME seven, matching the Content-Length values the
     * tests give them.
     */
    private static final byte[] FRAME = bytes(0xFF, 0xD8, 3, 0xFF, 4, 0xFF, 0xD9);

    @Test
    public void framesFollowContentLengthPastInnerEndMarkers() throws Exception {
        // The first frame comes back whole only if the reader counts 12 bytes. Stopping after the
        // thumbnail's end marker at indices 7 and 8 would give just 9 bytes. The second header is
        // lower case with no space after the colon.
        MJpegInputStream in = stream(part("Content-Length: 12", FRAME_WITH_THUMBNAIL), part("content-length:7", FRAME));
        assertArrayEquals(FRAME_WITH_THUMBNAIL, in.readFrame());
        assertArrayEquals(FRAME, in.readFrame());
        assertNull(in.readFrame());
    }

    @Test
    public void withoutContentLengthAFrameEndsAtTheEndMarker() throws Exception {
        MJpegInputStream in = stream(part(null, FRAME), part(null, FRAME));
        assertArrayEquals(FRAME, in.readFrame());
        assertArrayEquals(FRAME, in.readFrame());
        assertNull(in.readFrame());
    }

    @Test
    public void aCutFrameIsNotReturned() throws Exception {
        byte[] cut = part(null, FRAME);
        // Dropping the last 4 bytes removes the CRLF and the frame's final 0xFF 0xD9, so no end
        // marker is left and no partial frame may be returned.
        assertNull(stream(Arrays.copyOf(cut, cut.length - 4)).readFrame());
        byte[] counted = part("Content-Length: 7", FRAME);
        try {
            // With Content-Length 7 but only 5 frame bytes left, input ends mid-frame, and the
            // reader must throw EOFException rather than return null.
            stream(Arrays.copyOf(counted, counted.length - 4)).readFrame();
            fail("a frame shorter than its Content-Length was returned");
        } catch (EOFException expected) {
        }
    }

    private static byte[] part(String contentLength, byte[] jpeg) {
        // The empty line ends the headers, and a null contentLength leaves out that header line.
        String headers = "--boundary\r\nContent-Type: image/jpeg\r\n" + (contentLength == null ? "" : contentLength + "\r\n") + "\r\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(headers.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(jpeg);
        out.writeBytes("\r\n".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    private static MJpegInputStream stream(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return new MJpegInputStream(new ByteArrayInputStream(out.toByteArray()));
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
