/*
 * Byte and string helpers used for framing, plus the lookup from command name to event. Strings
 * convert as UTF-8 in both directions. A null becomes an empty string or an empty array instead of
 * an error.
 */
package com.bralelor.camera.library.common;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;

import java.nio.charset.StandardCharsets;

public class Utils {
    private Utils() {
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // Neither array may be null. The result is a new array: {1,2} joined with {3} gives
        // {1,2,3}.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Where pattern first starts in data, or -1.
     */
    public static int indexOf(byte[] pattern, byte[] data) {
        return indexOf(pattern, data, false);
    }

    /**
     * Where pattern last starts in data, or -1.
     */
    public static int lastIndexOf(byte[] pattern, byte[] data) {
        return indexOf(pattern, data, true);
    }

    /**
     * Shared straightforward search. When last is set, it keeps scanning and remembers the final
     * match, so {1,1} in {1,1,1} gives 0 first and 1 last.
     */
    private static int indexOf(byte[] pattern, byte[] data, boolean last) {
        int found = -1;
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            found = i;
            if (!last) {
                break;
            }
        }
        return found;
    }

    public static byte[] subArray(byte[] data, int start, int length) {
        // Throws IndexOutOfBoundsException if start plus length goes past the end of data.
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, length);
        return result;
    }

    /**
     * The event of a command name ("getDeviceStatus" gives kGetCameraState); kUnknown for others.
     */
    public static HZCameraEvent eventFromCommand(String command) {
        for (HZCameraEvent event : HZCameraEvent.values()) {
            // A null command matches nothing, because equals on a non-null name returns false, so
            // it yields kUnknown.
            if (event.getCommand().equals(command)) {
                return event;
            }
        }
        return HZCameraEvent.kUnknown;
    }
}
