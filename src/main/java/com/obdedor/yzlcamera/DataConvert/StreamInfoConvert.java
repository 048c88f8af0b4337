/*
 * Parses the camera's codec-and-parameters text into a StreamInfo.
 */
package com.obdedor.yzlcamera.DataConvert;

import com.obdedor.yzlcamera.data.entity.StreamInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the camera's stream description, codec then parameters:
 * "H264?W=1920&H=960&BR=5000000&FPS=30". BR may be left out (0).
 */
public class StreamInfoConvert {

    /**
     * Null when the text has no codec, or W, H or FPS is missing or not a number.
     */
    public static StreamInfo convertToStreamInfoBean(String streamInfo) {
        int mark = streamInfo.indexOf('?');
        // A missing question mark (-1) or one at the very start (0) leaves no codec.
        if (mark <= 0) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : streamInfo.substring(mark + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without a name before the equals sign are skipped, and a repeated name keeps
            // its last value.
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        StreamInfo info = new StreamInfo();
        info.mediaCodecType = streamInfo.substring(0, mark).trim();
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing W, H or FPS
            // returns null just like a bad number. H264?W=1920&H=960&FPS=30 gives a bitrate of 0.
            info.width = Integer.parseInt(params.get("W"));
            info.height = Integer.parseInt(params.get("H"));
            info.fps = Integer.parseInt(params.get("FPS"));
            info.bitrate = params.containsKey("BR") ? Integer.parseInt(params.get("BR")) : 0;
        } catch (NumberFormatException e) {
            return null;
        }
        return info;
    }
}
