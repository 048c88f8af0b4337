package standin.lg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the lg 360 camera (a device): an Open Spherical Camera HTTP server on 127.0.0.1.
 * It answers /osc/info (model and serial number given at start), /osc/state, the commands
 * camera.getOptions (remainingPictures), camera.takePicture (in progress for CAPTURE_MS, then done
 * with the file's URL), camera.getLivePreview (the folder's JPEGs in turn as multipart MJPEG) and
 * /osc/commands/status, and serves the taken pictures under /files/. Each picture taken is the
 * folder's next JPEG; the card holds `capacity` pictures. Only the JDK is used, so it runs as
 * `java stubs/standin/lg/LgCamera.java FOLDER MODEL SERIAL [PORT] [CAPACITY]`.
 */
public class LgCamera {
    static final long CAPTURE_MS = 600;
    private static final long FRAME_MS = 100;
    private static final String BOUNDARY = "---osclivepreview---";
    private static final Pattern STRING_FIELD = Pattern.compile("\"(name|id)\"\\s*:\\s*\"([^\"]*)\"");

    private final List<File> photos = new ArrayList<>();
    private final String model;
    private final String serialNumber;
    private final int capacity;
    /** Taken pictures by command id; a picture's file is ready CAPTURE_MS after its start. */
    private final Map<String, File> captures = new HashMap<>();
    private final Map<String, Long> captureStarts = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public LgCamera(File folder, String model, String serialNumber, int capacity) {
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    photos.add(file);
                }
            }
        }
        if (photos.isEmpty()) {
            throw new IllegalArgumentException("no JPEG in " + folder);
        }
        this.model = model;
        this.serialNumber = serialNumber;
        this.capacity = capacity;
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Routes by path alone, whatever the HTTP method, where the Open Spherical Camera API takes
     * GET for /osc/info and POST for the rest; that API's /osc/checkForUpdates gets 404 here.
     */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/osc/info")) {
            // Only model, serialNumber and apiLevel are sent, where the API's info also carries
            // fields such as manufacturer, firmwareVersion, api and endpoints.
            sendJson(exchange, 200, "{\"model\":" + quote(model) + ",\"serialNumber\":" + quote(serialNumber)
                    + ",\"apiLevel\":[2]}");
        } else if (path.equals("/osc/state")) {
            // No fingerprint is sent and state holds only _captureStatus, where the API's state
            // response carries a fingerprint and fields such as batteryLevel.
            sendJson(exchange, 200, "{\"state\":{\"_captureStatus\":\"" + (capturing() ? "shooting" : "idle") + "\"}}");
        } else if (path.equals("/osc/commands/execute")) {
            String name = readField(exchange, "name");
            if (name.equals("camera.getLivePreview")) {
                streamPreview(exchange);
            } else if (name.equals("camera.getOptions")) {
                // The request's optionNames are ignored and only remainingPictures comes back,
                // where the API returns the options asked for.
                sendJson(exchange, 200, "{\"name\":" + quote(name) + ",\"state\":\"done\",\"results\":{\"options\":"
                        + "{\"remainingPictures\":" + remaining() + "}}}");
            } else if (name.equals("camera.takePicture")) {
                takePicture(exchange, name);
            } else {
                sendError(exchange, name, "unknownCommand", "unknown command " + name);
            }
        } else if (path.equals("/osc/commands/status")) {
            status(exchange, readField(exchange, "id"));
        } else if (path.startsWith("/files/")) {
            File file = file(path.substring("/files/".length()));
            if (file == null) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized boolean capturing() {
        for (Long start : captureStarts.values()) {
            if (System.currentTimeMillis() - start < CAPTURE_MS) {
                return true;
            }
        }
        return false;
    }

    private synchronized int remaining() {
        return Math.max(0, capacity - captures.size());
    }

    private void takePicture(HttpExchange exchange, String name) throws IOException {
        String id;
        synchronized (this) {
            if (capturing()) {
                sendError(exchange, name, "cameraInExclusiveUse", "a picture is being taken");
                return;
            }
            if (remaining() == 0) {
                sendError(exchange, name, "disabledCommand", "storage full");
                return;
            }
            id = String.valueOf(captures.size() + 1);
            captures.put(id, photos.get(captures.size() % photos.size()));
            captureStarts.put(id, System.currentTimeMillis());
        }
        sendJson(exchange, 200, "{\"name\":" + quote(name) + ",\"state\":\"inProgress\",\"id\":" + quote(id)
                + ",\"progress\":{\"completion\":0}}");
    }

    private void status(HttpExchange exchange, String id) throws IOException {
        Long start;
        synchronized (this) {
            start = captureStarts.get(id);
        }
        String name = "camera.takePicture";
        if (start == null) {
            sendError(exchange, name, "invalidParameterValue", "no command " + id);
        } else if (System.currentTimeMillis() - start < CAPTURE_MS) {
            sendJson(exchange, 200, "{\"name\":" + quote(name) + ",\"state\":\"inProgress\",\"id\":" + quote(id) + "}");
        } else {
            InetSocketAddress local = exchange.getLocalAddress();
            String url = "http://" + local.getAddress().getHostAddress() + ":" + local.getPort() + "/files/" + fileName(id);
            sendJson(exchange, 200, "{\"name\":" + quote(name) + ",\"state\":\"done\",\"results\":{\"fileUrl\":"
                    + quote(url) + "}}");
        }
    }

    private static String fileName(String id) {
        return String.format(Locale.ROOT, "100CAMERA/R%07d.JPG", Integer.parseInt(id));
    }

    /** The photo behind a taken picture's file name, once its capture is done. */
    private synchronized File file(String name) {
        for (Map.Entry<String, File> capture : captures.entrySet()) {
            if (fileName(capture.getKey()).equals(name)
                    && System.currentTimeMillis() - captureStarts.get(capture.getKey()) >= CAPTURE_MS) {
                return capture.getValue();
            }
        }
        return null;
    }

    /** Sends the folder's JPEGs in turn as MJPEG parts until the client goes or the server stops. */
    private void streamPreview(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=\"" + BOUNDARY + "\"");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int i = 0; !Thread.currentThread().isInterrupted(); i++) {
                byte[] jpeg = Files.readAllBytes(photos.get(i % photos.size()).toPath());
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(FRAME_MS);
            }
        } catch (IOException | InterruptedException e) {
            // The client closed the stream, or the server is stopping.
        }
    }

    /** The string field `field` ("name" or "id") of the request's JSON body, or null. */
    private static String readField(HttpExchange exchange, String field) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            body.write(buffer, 0, length);
        }
        Matcher matcher = STRING_FIELD.matcher(body.toString("UTF-8"));
        while (matcher.find()) {
            if (matcher.group(1).equals(field)) {
                return matcher.group(2);
            }
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void sendError(HttpExchange exchange, String name, String code, String message) throws IOException {
        sendJson(exchange, 400, "{\"name\":" + quote(name) + ",\"state\":\"error\",\"error\":{\"code\":" + quote(code)
                + ",\"message\":" + quote(message) + "}}");
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Arguments: photo folder, model, serial number, [port (8080)], [capacity (1000)]. */
    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: LgCamera <photo folder> <model> <serial number> [port] [capacity]");
            System.exit(2);
        }
        LgCamera camera = new LgCamera(new File(args[0]), args[1], args[2], args.length > 4 ? Integer.parseInt(args[4]) : 1000);
        int port = camera.start(args.length > 3 ? Integer.parseInt(args[3]) : 8080);
        System.out.println("lg camera stand-in on 127.0.0.1:" + port + "; run the app with -Dcamera.lg.address=127.0.0.1:" + port);
    }
}
