/*
 * Keeps one TCP connection to a camera and turns its byte stream into frames. connect opens the
 * socket and starts a heartbeat timer and a reader thread, each bound to that socket. close
 * detaches the socket under the object lock, so a timer or reader left over from a replaced link
 * sees it is no longer current and stays silent. The reader stamps lastReceived for every frame,
 * and the timer compares the clock against that stamp. Only the path whose close call returns true
 * tells the Listener why the link ended.
 */
package com.hznovi.camera.basic.helper.tools;

import android.util.Log;

import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The TCP link to the camera. A reader thread cuts the stream into frames (see Protocol) and hands
 * each to the receiver. Every HEARTBEAT_INTERVAL_MS a heartbeat request goes out; the camera
 * answers it with status 1023. When nothing has arrived for KEEP_ALIVE_TIMEOUT_MS the link is
 * dropped as lost.
 */
public class SocketClient {
    static final int CONNECT_TIMEOUT_MS = 5000;
    static final long HEARTBEAT_INTERVAL_MS = 3000;
    static final long KEEP_ALIVE_TIMEOUT_MS = 10000;
    static final int BUFFER_SIZE = 8192;

    /**
     * Told when the link ends by itself.
     */
    public interface Listener {
        void notifyDisconnectedNoKeepAlive();

        void notifyDisconnectedByRemote();

        void notifyDisconnectedUnexpected();
    }

    /**
     * Progress of a stream upload, in percent.
     */
    public interface StreamListener {
        void onStreamProgress(int percent);
    }

    public interface Receiver {
        void onFrame(byte[] frame);
    }

    private final Listener listener;
    private Socket socket;
    private OutputStream output;
    private Timer heartbeatTimer;
    /**
     * Written by the reader thread and by connect, read by the timer thread; volatile so the timer
     * sees the latest stamp without taking the lock.
     */
    private volatile long lastReceived;

    public SocketClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * A null socket is the only sign of not being connected, and close clears it before shutting
     * the socket down.
     */
    public synchronized boolean isConnected() {
        return socket != null;
    }

    /**
     * Opens the link, replacing an earlier one.
     */
    public void connect(InetSocketAddress address, final Receiver receiver) throws IOException {
        // Closing first stops the earlier timer and makes the earlier reader non-current, so a
        // replaced link ends without any Listener call.
        close();
        final Socket s = new Socket();
        try {
            s.connect(address, CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            // The unconnected socket is released before the failure goes back to the caller; the
            // fields stay cleared from the close above.
            s.close();
            throw e;
        }
        synchronized (this) {
            socket = s;
            output = s.getOutputStream();
            // Starting the keep-alive clock now gives the camera the full timeout to send its
            // first frame.
            lastReceived = System.currentTimeMillis();
            // A daemon timer does not keep the process alive; the first beat runs one interval
            // after connecting, then once every interval.
            heartbeatTimer = new Timer("HZHeartbeat", true);
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    beat(s);
                }
            }, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS);
        }
        // The reader is started outside the lock because it blocks on the socket; it is given s
        // rather than the field, so it can later tell whether it is still the current link.
        Thread reader = new Thread(() -> read(s, receiver), "HZSocketReader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Closes the link; returns false if there was none.
     */
    public boolean close() {
        Socket s;
        synchronized (this) {
            // Only the caller that finds a socket here gets true, so when beat and read race to
            // close, just one of them notifies the Listener.
            s = socket;
            socket = null;
            output = null;
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        }
        if (s == null) {
            return false;
        }
        // Closing the socket wakes the blocked reader with an IOException or end of stream;
        // because the field is already null, that reader skips its own notification.
        try {
            s.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    /**
     * Synchronized so heartbeat frames from the timer thread and frames from other callers never
     * interleave on the wire; returns false when not connected, for null data, or when the write
     * fails.
     */
    public synchronized boolean send(byte[] data) {
        if (output == null || data == null) {
            return false;
        }
        try {
            output.write(data);
            output.flush();
            return true;
        } catch (IOException e) {
            Log.w("SocketClient", "Send failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Holds the lock for the whole upload, so heartbeats wait until it ends. Progress is the share
     * of totalLength sent so far: after 4096 of 16384 bytes it reports 25, and a totalLength of 0
     * or less reports nothing.
     */
    public synchronized boolean sendStream(InputStream stream, long totalLength, StreamListener progress) {
        if (output == null || stream == null) {
            return false;
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long sent = 0;
            int n;
            while ((n = stream.read(buffer)) > 0) {
                output.write(buffer, 0, n);
                sent += n;
                if (progress != null && totalLength > 0) {
                    progress.onStreamProgress((int) (sent * 100 / totalLength));
                }
            }
            output.flush();
            return true;
        } catch (IOException e) {
            Log.w("SocketClient", "Send stream failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Compares identity, so a socket from an earlier connect never counts as current.
     */
    private synchronized boolean isCurrent(Socket s) {
        return socket == s;
    }

    private void beat(Socket s) {
        if (!isCurrent(s)) {
            return;
        }
        // Example: with the last frame at 0 ms, the beats at 3000, 6000 and 9000 ms still send;
        // the beat at 12000 ms sees 12000 > 10000 and drops the link.
        if (System.currentTimeMillis() - lastReceived > KEEP_ALIVE_TIMEOUT_MS) {
            if (close()) {
                listener.notifyDisconnectedNoKeepAlive();
            }
            return;
        }
        // The heartbeat frame is HEAD, the TYPE_JSON byte, the JSON text and TAIL. A failed send
        // is not acted on here; the reader or the next timeout ends the link.
        send(Utils.concat(Utils.concat(Protocol.HEAD, new byte[]{Protocol.TYPE_JSON}),
                Utils.concat(Utils.toBytes("{\"command\":\"heartbeat\"}"), Protocol.TAIL)));
    }

    private void read(Socket s, Receiver receiver) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] frame;
            while ((frame = readFrame(in)) != null) {
                // Only a complete frame counts as traffic for the keep-alive.
                lastReceived = System.currentTimeMillis();
                try {
                    // A receiver that throws loses that one frame but not the link.
                    receiver.onFrame(frame);
                } catch (RuntimeException e) {
                    Log.w("SocketClient", "Dropped a frame: " + e);
                }
            }
            // End of stream means the camera closed its side; this is reported only if this socket
            // is still current and this call did the closing.
            if (isCurrent(s) && close()) {
                listener.notifyDisconnectedByRemote();
            }
        } catch (IOException e) {
            // Any read error, including a frame cut short inside readFully, ends the link as
            // unexpected.
            if (isCurrent(s) && close()) {
                listener.notifyDisconnectedUnexpected();
            }
        }
    }

    /**
     * Reads one frame: skips to HEAD, reads the type; a file frame's length comes from its
     * header, any other frame runs to TAIL. Returns null at the end of the stream.
     */
    static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] head = Protocol.HEAD;
        int matched = 0;
        while (matched < head.length) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            // On a mismatch the match restarts at 1 if the byte could begin HEAD, else at 0. With
            // a two-byte head AB, the input A A B goes to 1, stays at 1, then reaches 2.
            matched = ((byte) b == head[matched]) ? matched + 1 : ((byte) b == head[0] ? 1 : 0);
        }
        int type = in.read();
        if (type < 0) {
            return null;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // The returned frame keeps HEAD and the type byte in front, so the receiver sees the frame
        // whole.
        frame.write(head);
        frame.write(type);
        if (type == Protocol.TYPE_FILE) {
            byte[] header = new byte[Protocol.FILE_HEADER_LENGTH];
            in.readFully(header);
            // The body length is decimal text that starts at offset 512 of the fixed-size header
            // and runs to the first zero byte or to the header's end; it is trimmed before
            // parsing.
            int end = 512;
            while (end < header.length && header[end] != 0) {
                end++;
            }
            int length = Integer.parseInt(new String(header, 512, end - 512, "UTF-8").trim());
            // The body is read together with TAIL in one readFully, which throws EOFException if
            // the stream ends early rather than returning null.
            byte[] body = new byte[length + Protocol.TAIL.length];
            in.readFully(body);
            frame.write(header);
            frame.write(body);
        } else {
            byte[] tail = Protocol.TAIL;
            int tailMatched = 0;
            // Every other frame is copied byte by byte until TAIL has been seen, with TAIL
            // included.
            while (tailMatched < tail.length) {
                int b = in.read();
                if (b < 0) {
                    return null;
                }
                frame.write(b);
                tailMatched = ((byte) b == tail[tailMatched]) ? tailMatched + 1 : ((byte) b == tail[0] ? 1 : 0);
            }
        }
        return frame.toByteArray();
    }
}
