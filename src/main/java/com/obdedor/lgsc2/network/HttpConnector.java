/*
 * Drives a camera over HTTP with JSON bodies. Every call opens a fresh HttpURLConnection through
 * open, and request reads the whole answer into a JSONObject. execute wraps a command name and its
 * parameters for the execute endpoint. takePicture chains these calls: state, remaining space, the
 * command itself, then status polling until the command finishes, reporting each step to the
 * HttpEventListener.
 */
package com.obdedor.lgsc2.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the camera through the Open Spherical Camera HTTP API (level 2): /osc/info,
 * /osc/state, /osc/commands/execute and /osc/commands/status, and files by their URL.
 * The system property "camera.lg.address" (host:port), when set, replaces the camera's address.
 */
public class HttpConnector {
    /**
     * FAIL_DEVICE_BUSY is also returned when the command ends in a state other than done.
     */
    public enum ShootResult {
        SUCCESS, FAIL_CAMERA_DISCONNECTED, FAIL_STORE_FULL, FAIL_DEVICE_BUSY
    }

    /**
     * Connect and read timeouts apply to every connection, in milliseconds; CHECK_STATUS_PERIOD is
     * the wait between status polls.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;
    private static final int CHECK_STATUS_PERIOD = 500;

    private final String mIpAddress;

    public HttpConnector(String cameraIpAddress) {
        // Resolved once here, so a property set later does not affect this connector.
        mIpAddress = System.getProperty("camera.lg.address", cameraIpAddress);
    }

    /**
     * Reads /osc/info. When the camera does not answer, model and serial number are "".
     */
    public DeviceInfo getDeviceInfo() {
        try {
            JSONObject info = request("/osc/info", null);
            // getString throws JSONException when a field is missing, which lands in the same
            // empty fallback as a network failure.
            return new DeviceInfo(info.getString("model"), info.getString("serialNumber"));
        } catch (IOException | JSONException e) {
            return new DeviceInfo("", "");
        }
    }

    /**
     * Starts the live preview; the stream is multipart MJPEG and stays open until closed.
     */
    public InputStream getLivePreview() throws IOException, JSONException {
        // The connection is not closed here; the caller owns the returned stream and ends the
        // preview by closing it.
        return open("/osc/commands/execute", new JSONObject().put("name", "camera.getLivePreview")).getInputStream();
    }

    /**
     * Takes a picture and waits for it. The listener gets onCheckStatus while the camera works,
     * then onObjectChanged with the new file's URL and onCompleted; every failure goes to onError.
     */
    public ShootResult takePicture(HttpEventListener listener) {
        try {
            // An empty JSON body makes this a POST; a missing _captureStatus counts as idle.
            JSONObject state = request("/osc/state", new JSONObject()).getJSONObject("state");
            if (!"idle".equals(state.optString("_captureStatus", "idle"))) {
                listener.onError("相机忙，请稍后再拍");
                return ShootResult.FAIL_DEVICE_BUSY;
            }
            JSONObject options = execute("camera.getOptions",
                    new JSONObject().put("optionNames", new JSONArray().put("remainingPictures")));
            // Only exactly 0 remaining pictures stops the shot.
            if (options.getJSONObject("results").getJSONObject("options").getInt("remainingPictures") == 0) {
                listener.onError("相机存储空间已满");
                return ShootResult.FAIL_STORE_FULL;
            }
            // Null parameters leave the parameters field out of the command body.
            JSONObject command = execute("camera.takePicture", null);
            String id = command.optString("id");
            // Polls every 500 ms while the camera reports inProgress, telling the listener each
            // time; a command that is already finished skips the loop.
            while ("inProgress".equals(command.getString("state"))) {
                listener.onCheckStatus(true);
                Thread.sleep(CHECK_STATUS_PERIOD);
                command = request("/osc/commands/status", new JSONObject().put("id", id));
            }
            // Any final state other than done is expected to carry an error object, whose message
            // is passed on.
            if (!"done".equals(command.getString("state"))) {
                listener.onError(command.getJSONObject("error").getString("message"));
                return ShootResult.FAIL_DEVICE_BUSY;
            }
            listener.onCheckStatus(false);
            listener.onObjectChanged(command.getJSONObject("results").getString("fileUrl"));
            listener.onCompleted();
            return ShootResult.SUCCESS;
        } catch (IOException | JSONException | InterruptedException e) {
            // A JSON parse error, a missing field or an interrupt during the sleep is reported the
            // same way as a lost connection.
            listener.onError("相机连接失败");
            return ShootResult.FAIL_CAMERA_DISCONNECTED;
        }
    }

    /**
     * Downloads a file by its URL (as the camera gave it, fetched from this connector's address).
     */
    public ImageData getImage(String fileUrl, HttpDownloadListener listener) throws IOException {
        // Only the path and query of the camera's URL are kept, and host and port come from
        // mIpAddress, so the override property applies to downloads too.
        HttpURLConnection connection = open(new URL(fileUrl).getFile(), null);
        InputStream in = connection.getInputStream();
        try {
            // This is -1 when the server sends no length, and then onTotalSize is never called.
            long totalSize = connection.getContentLengthLong();
            if (totalSize >= 0) {
                listener.onTotalSize(totalSize);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                // Called after every chunk with that chunk's size, so the listener adds them up
                // for progress.
                listener.onDataReceived(length);
            }
            return new ImageData(out.toByteArray());
        } finally {
            in.close();
        }
    }

    private JSONObject execute(String name, JSONObject parameters) throws IOException, JSONException {
        JSONObject body = new JSONObject().put("name", name);
        if (parameters != null) {
            body.put("parameters", parameters);
        }
        return request("/osc/commands/execute", body);
    }

    /**
     * Sends a request and reads its JSON answer; the camera answers errors with a JSON body too.
     */
    private JSONObject request(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = open(path, body);
        // A status below 400 reads the normal stream; 400 and above reads the error stream, which
        // can be null when there is no body.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The whole body is buffered first, so a body that is not a JSON object raises
            // JSONException here.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    /**
     * Opens path on the camera: a GET without a body, a JSON POST with one.
     */
    private HttpURLConnection open(String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + mIpAddress + path).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // Without a body the method stays the default GET.
        if (body != null) {
            byte[] data = body.toString().getBytes("UTF-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // The body is written and its stream closed here, before any caller reads the
            // response.
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
        }
        return connection;
    }
}
