/*
 * Runs a loopback TCP server whose acceptor thread starts one daemon thread per client; each
 * thread reads frames, answers non-JSON frames with a not-supported reply, and dispatches JSON
 * requests by their command field. A takePhoto request is answered from its own thread with a
 * timed series of replies on the same stream, so every send locks that stream to keep frames
 * whole. Photo names, their shots and the battery are shared across clients under the server's
 * lock. A download works only for a photo taken earlier in the same run, asked for as
 * name_index.jpg.
 */
package standin.xhw;

import com.bralelor.camera.library.device.Protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HZ panorama camera (a device): a TCP server on 127.0.0.1 speaking the camera
 * library's framed protocol (see Protocol). It answers heartbeats (status 1023), system time,
 * firmware info, system info, device status, take photo (start, metering at steering positions 0
 * to 3, one capture per position, end), photo download (type 6 frames) and the calibration table.
 * A photo is four shots: the first four JPEGs (by name) of the folder it was started on. The
 * calibration table is the folder's *.hz file if it has one.
 *
 * Run: java standin.xhw.XhwCameraServer PHOTO_FOLDER [PORT (6666; 0 = any)] [MS_PER_SECOND (1000)]
 * MS_PER_SECOND is how long one camera second lasts (self-timer and motor steps).
 */
public class XhwCameraServer implements Closeable {
    static final int SHOTS = 4;
    static final int STATUS_OK = 200;
    static final int STATUS_OPEN_FILE_FAILED = 1001;
    static final int STATUS_NOT_SUPPORTED = 1003;
    static final int STATUS_CAPTURE_FAILED = 1018;
    static final int STATUS_HEARTBEAT = 1023;
    static final int STATUS_SET_TIME_FAILED = 1031;

    private final File folder;
    private final long millisPerSecond;
    private final ServerSocket server;
    private final Map<String, List<File>> photos = new HashMap<>();
    private final List<Socket> clients = new ArrayList<>();
    private int photoCounter;
    private int battery = 100;

    public XhwCameraServer(File folder, int port, long millisPerSecond) throws IOException {
        this.folder = folder;
        this.millisPerSecond = millisPerSecond;
        this.server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "XhwCameraServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: XhwCameraServer PHOTO_FOLDER [PORT] [MS_PER_SECOND]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 6666;
        long millis = args.length > 2 ? Long.parseLong(args[2]) : 1000;
        XhwCameraServer camera = new XhwCameraServer(new File(args[0]), port, millis);
        System.out.println("XHW camera stand-in on 127.0.0.1:" + camera.getPort()
                + " with photos from " + camera.folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Stops listening and drops every client, as a camera switched off would.
     */
    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket client : clients) {
                client.close();
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                Thread t = new Thread(() -> serve(client), "XhwCameraClient");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] payload;
            int[] type = new int[1];
            while (!server.isClosed() && (payload = readFrame(in, type)) != null) {
                if (type[0] != Protocol.TYPE_JSON) {
                    send(out, reply("recvUpgradePatch", null, STATUS_NOT_SUPPORTED));
                    continue;
                }
                JSONObject request = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                handle(request, out);
            }
        } catch (IOException | JSONException e) {
            // The client went away or sent something that is not a request: drop the link.
        }
    }

    private void handle(JSONObject request, OutputStream out) throws IOException, JSONException {
        String command = request.optString("command");
        String id = request.optString("id", null);
        switch (command) {
            case "heartbeat":
                send(out, reply(command, null, STATUS_HEARTBEAT));
                break;
            case "setSystemTime": {
                boolean valid = request.optString("time").matches("\\d{14}");
                send(out, reply(command, id, valid ? STATUS_OK : STATUS_SET_TIME_FAILED));
                break;
            }
            case "getFirmwareInfo": {
                JSONObject r = reply(command, id, STATUS_OK);
                r.put("FirmwareVersion", "2.6.1");
                r.put("hardwareVersion", "1.0");
                r.put("SNnum", "XHW" + Integer.toHexString(folder.getAbsolutePath().hashCode()));
                r.put("manufacturer", "stand-in");
                r.put("deviceModel", "XHW");
                r.put("supportGetPicType", new JSONArray().put(1));
                r.put("supportSnapType", new JSONArray().put(1).put(2));
                r.put("calibration", new JSONArray().put(new JSONObject().put("House", calibrationName())));
                send(out, r);
                break;
            }
            case "sendInfoCmd": {
                long totalMb = folder.getTotalSpace() / (1024 * 1024);
                long freeMb = folder.getUsableSpace() / (1024 * 1024);
                JSONObject r = reply(command, id, STATUS_OK);
                synchronized (this) {
                    r.put("StateOfCharge", battery);
                }
                r.put("memoryfullspace", totalMb);
                r.put("memoryfreespace", freeMb);
                r.put("StateOfmemory", totalMb == 0 ? 0 : freeMb * 100 / totalMb);
                r.put("ChargingStatus", 1);
                send(out, r);
                break;
            }
            case "getDeviceStatus": {
                JSONObject r = reply(command, id, STATUS_OK);
                r.put("keyTime", 3);
                r.put("audioVolume", 2);
                r.put("wifiChannel", 0);
                r.put("takePhotoType", 1);
                send(out, r);
                break;
            }
            case "takePhoto": {
                final int delay = request.optInt("delay", 3);
                final String custom = request.optString("photoName", "");
                Thread shoot = new Thread(() -> takePhoto(out, id, delay, custom), "XhwCameraShoot");
                shoot.setDaemon(true);
                shoot.start();
                break;
            }
            case "downloadFile":
                download(out, id, request.optString("source"), request.optString("name"));
                break;
            case "getCalibrationTable":
                sendFile(out, command, id, calibrationName(), "", calibrationData());
                break;
            default:
                send(out, reply(command, id, STATUS_NOT_SUPPORTED));
        }
    }

    private void takePhoto(OutputStream out, String id, int delay, String custom) {
        try {
            List<File> shots = photoFiles();
            pause(delay);
            send(out, reply("takePhoto", id, STATUS_OK).put("state", "start"));
            for (int pos = 0; pos < SHOTS; pos++) {
                pause(0.5);
                send(out, reply("takePhoto", id, STATUS_OK).put("state", "metering").put("position", pos));
            }
            if (shots.size() < SHOTS) {
                send(out, reply("takePhoto", id, STATUS_CAPTURE_FAILED));
                return;
            }
            String name;
            synchronized (this) {
                name = custom.isEmpty() ? String.format("P%04d", ++photoCounter) : custom;
                photos.put(name, shots);
                battery = Math.max(0, battery - 1);
            }
            for (int i = 0; i < SHOTS; i++) {
                pause(0.5);
                send(out, reply("takePhoto", id, STATUS_OK).put("state", "capture")
                        .put("photoName", name).put("photoCount", i + 1).put("lightSensor", false));
            }
            send(out, reply("takePhoto", id, STATUS_OK).put("state", "end").put("photoName", name));
        } catch (IOException | JSONException | InterruptedException e) {
            // The link is gone.
        }
    }

    private void download(OutputStream out, String id, String source, String name) throws IOException, JSONException {
        List<File> shots;
        synchronized (this) {
            shots = photos.get(source);
        }
        for (int i = 0; shots != null && i < shots.size(); i++) {
            if (name.equals(source + "_" + i + ".jpg")) {
                sendFile(out, "downloadFile", id, name, source, Files.readAllBytes(shots.get(i).toPath()));
                return;
            }
        }
        send(out, reply("downloadFile", id, STATUS_OPEN_FILE_FAILED));
    }

    private List<File> photoFiles() {
        File[] files = folder.listFiles((d, n) -> n.toLowerCase().matches(".*\\.jpe?g"));
        List<File> shots = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            shots.addAll(Arrays.asList(files).subList(0, Math.min(SHOTS, files.length)));
        }
        return shots;
    }

    private File calibrationFile() {
        File[] tables = folder.listFiles((d, n) -> n.endsWith(".hz"));
        if (tables == null || tables.length == 0) {
            return null;
        }
        Arrays.sort(tables);
        return tables[0];
    }

    private String calibrationName() {
        File table = calibrationFile();
        return table == null ? "littleChart.hz" : table.getName();
    }

    /**
     * The folder's table, or one naming each shot's file and size when the folder has none.
     */
    private byte[] calibrationData() throws IOException {
        File table = calibrationFile();
        if (table != null) {
            return Files.readAllBytes(table.toPath());
        }
        StringBuilder text = new StringBuilder("shots=" + SHOTS + "\n");
        for (File shot : photoFiles()) {
            text.append(shot.getName()).append(' ').append(shot.length()).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void pause(double seconds) throws InterruptedException {
        Thread.sleep((long) (seconds * millisPerSecond));
    }

    private static JSONObject reply(String command, String id, int status) throws JSONException {
        JSONObject r = new JSONObject().put("command", command).put("status", status);
        if (id != null) {
            r.put("id", id);
        }
        return r;
    }

    private static void send(OutputStream out, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.write(Protocol.HEAD);
            out.write(Protocol.TYPE_JSON);
            out.write(body);
            out.write(Protocol.TAIL);
            out.flush();
        }
    }

    private static void sendFile(OutputStream out, String command, String id, String fileName, String resource,
                                 byte[] data) throws IOException {
        byte[] header = new byte[Protocol.FILE_HEADER_LENGTH];
        put(header, 0, command);
        put(header, 128, id == null ? "" : id);
        put(header, 256, fileName);
        put(header, 384, resource);
        put(header, 512, String.valueOf(data.length));
        synchronized (out) {
            out.write(Protocol.HEAD);
            out.write(Protocol.TYPE_FILE);
            out.write(header);
            out.write(data);
            out.write(Protocol.TAIL);
            out.flush();
        }
    }

    private static void put(byte[] header, int offset, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, header, offset, Math.min(bytes.length, 128));
    }

    /**
     * Reads one frame and returns its payload (without HEAD, type and TAIL); null at the end.
     */
    private static byte[] readFrame(DataInputStream in, int[] type) throws IOException {
        int matched = 0;
        while (matched < Protocol.HEAD.length) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            matched = (byte) b == Protocol.HEAD[matched] ? matched + 1 : ((byte) b == Protocol.HEAD[0] ? 1 : 0);
        }
        type[0] = in.read();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        if (type[0] == Protocol.TYPE_FILE) {
            byte[] header = new byte[Protocol.FILE_HEADER_LENGTH];
            in.readFully(header);
            int end = 512;
            while (end < header.length && header[end] != 0) {
                end++;
            }
            long length = Long.parseLong(new String(header, 512, end - 512, StandardCharsets.UTF_8).trim());
            skip(in, length + Protocol.TAIL.length);
            return header;
        }
        int t = 0;
        while (t < Protocol.TAIL.length) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            payload.write(b);
            t = (byte) b == Protocol.TAIL[t] ? t + 1 : ((byte) b == Protocol.TAIL[0] ? 1 : 0);
        }
        byte[] all = payload.toByteArray();
        return Arrays.copyOf(all, all.length - Protocol.TAIL.length);
    }

    private static void skip(InputStream in, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                throw new IOException("Upload cut short.");
            }
            count -= n;
        }
    }
}
