/*
 * Stand-in for the panorama camera (a device) that the camera SDK's session reaches. Its SD card is
 * the folder named by the system property camera.yzl.card; without that folder no camera answers.
 * The card's state and the camera's properties come from system properties read at each connect
 * (README.md names them). Capture writes a new JPEG of the camera's view to the card; the view is
 * a plain colour panorama. Only the SDK calls the project makes are here.
 */
package standin.yzl;

import com.evsalor.control.core.util.type.NativeFile;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchCaptureImageException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.control.customer.exception.IchNoSDCardException;
import com.evsalor.control.customer.exception.IchNoSuchPathException;
import com.evsalor.control.customer.type.ICatchCamMode;
import com.evsalor.reliant.customer.exception.IchNoSuchFileException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchStreamParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class YzlCamera {
    public static final String CARD = "camera.yzl.card";
    public static final String SDCARD = "camera.yzl.sdcard";
    public static final String FREE_IMAGES = "camera.yzl.freeImages";
    public static final String PROPERTIES = "camera.yzl.properties";
    public static final String STREAM = "camera.yzl.stream";
    public static final String MODE = "camera.yzl.mode";

    /** The property holding the stream's description ("H264?W=1920&H=960&BR=5000000&FPS=30"). */
    public static final int PROP_STREAM_INFO = 0xD7FD;
    private static final int PHOTO = 1;
    private static final int VIDEO = 2;
    private static final int PHOTO_WIDTH = 1920;
    private static final int PHOTO_HEIGHT = 960;

    private static YzlCamera attached;

    private final File card;
    private final boolean sdCard;
    private int freeImages;
    private final List<Integer> supported = new ArrayList<>();
    private final Map<Integer, String> stringValues = new HashMap<>();
    private final Map<Integer, Integer> values = new HashMap<>();
    private final String streamCodec;
    private final int streamWidth, streamHeight, streamFps;
    private int busyMode;
    private int previewMode = ICatchCamMode.ICH_MODE_STILL_PREVIEW;
    private ICatchStreamParam stream;

    /**
     * The camera a session reaches, with its state read from the settings; null when no camera
     * answers (no card folder).
     */
    public static synchronized YzlCamera attach() {
        File card = new File(System.getProperty(CARD, ""));
        attached = card.isDirectory() ? new YzlCamera(card) : null;
        return attached;
    }

    /**
     * The camera the last session reached, or null.
     */
    public static synchronized YzlCamera attached() {
        return attached;
    }

    private YzlCamera(File card) {
        this.card = card;
        sdCard = Boolean.parseBoolean(System.getProperty(SDCARD, "true"));
        freeImages = Integer.parseInt(System.getProperty(FREE_IMAGES, "999"));
        int mode = Integer.parseInt(System.getProperty(MODE, "1"));
        if (mode > ICatchCamMode.ICH_MODE_TIMELAPSE_VIDEO_PREVIEW) {
            busyMode = mode;
        } else {
            previewMode = mode;
        }
        for (String id : System.getProperty(PROPERTIES, "20497,55280").split(",")) {
            if (!id.trim().isEmpty()) {
                supported.add(Integer.decode(id.trim()));
            }
        }
        String streamInfo = System.getProperty(STREAM, "H264?W=1920&H=960&BR=5000000&FPS=30");
        if (!streamInfo.isEmpty()) {
            supported.add(PROP_STREAM_INFO);
            stringValues.put(PROP_STREAM_INFO, streamInfo);
        }
        // Without a description the camera streams the SDK's default, H.264 1920x960 at 30 fps.
        streamCodec = streamInfo.isEmpty() ? "H264" : streamInfo.substring(0, Math.max(0, streamInfo.indexOf('?')));
        streamWidth = number(streamInfo, "W", 1920);
        streamHeight = number(streamInfo, "H", 960);
        streamFps = number(streamInfo, "FPS", 30);
    }

    private static int number(String text, String key, int otherwise) {
        Matcher m = Pattern.compile("[?&]" + key + "=(\\d+)").matcher(text);
        return m.find() ? Integer.parseInt(m.group(1)) : otherwise;
    }

    // ---- control

    public List<Integer> getSupportedModes() {
        return Arrays.asList(ICatchCamMode.ICH_MODE_STILL_PREVIEW, ICatchCamMode.ICH_MODE_VIDEO_PREVIEW,
                ICatchCamMode.ICH_MODE_TIMELAPSE_STILL_PREVIEW, ICatchCamMode.ICH_MODE_TIMELAPSE_VIDEO_PREVIEW);
    }

    /**
     * What the camera is busy with (5-7), else its preview mode (1-4).
     */
    public synchronized int getCurrentCameraMode() {
        return busyMode != 0 ? busyMode : previewMode;
    }

    /**
     * The preview mode the camera shows.
     */
    public synchronized int previewMode() {
        return previewMode;
    }

    /**
     * A camera busy recording keeps on and only shows the preview of what it records.
     */
    public synchronized boolean changePreviewMode(int mode) throws IchCameraModeException {
        int allowed = busyMode == ICatchCamMode.ICH_MODE_VIDEO_RECORDING ? ICatchCamMode.ICH_MODE_VIDEO_PREVIEW
                : busyMode == ICatchCamMode.ICH_MODE_TIMELAPSE_VIDEO_ON ? ICatchCamMode.ICH_MODE_TIMELAPSE_VIDEO_PREVIEW
                : busyMode == ICatchCamMode.ICH_MODE_TIMELAPSE_STILL_ON ? ICatchCamMode.ICH_MODE_TIMELAPSE_STILL_PREVIEW
                : mode;
        if (mode != allowed || !getSupportedModes().contains(mode)) {
            throw new IchCameraModeException("camera in mode " + getCurrentCameraMode() + " cannot preview in mode " + mode);
        }
        previewMode = mode;
        return true;
    }

    public boolean isSDCardExist() {
        return sdCard;
    }

    public synchronized int getFreeSpaceInImages() throws IchNoSDCardException {
        if (!sdCard) {
            throw new IchNoSDCardException();
        }
        return freeImages;
    }

    /**
     * Writes the camera's view as a new photo, newer than every file on the card. Only the still
     * preview mode takes photos.
     */
    public synchronized boolean capturePhoto() throws IchCaptureImageException, IchCameraModeException {
        if (getCurrentCameraMode() != ICatchCamMode.ICH_MODE_STILL_PREVIEW) {
            throw new IchCameraModeException("camera in mode " + getCurrentCameraMode() + " takes no photo");
        }
        if (!sdCard || freeImages < 1) {
            throw new IchCaptureImageException(sdCard ? "card full" : "no card");
        }
        long newest = 0;
        int number = 0;
        for (File f : files()) {
            newest = Math.max(newest, f.lastModified());
            Matcher m = Pattern.compile("IMG_(\\d+)\\.JPG").matcher(f.getName());
            number = m.matches() ? Math.max(number, Integer.parseInt(m.group(1))) : number;
        }
        File photo = new File(card, String.format(Locale.US, "IMG_%04d.JPG", number + 1));
        try {
            writeJpeg(photo, PHOTO_WIDTH, PHOTO_HEIGHT);
        } catch (IOException e) {
            throw new IchCaptureImageException(e.toString());
        }
        photo.setLastModified(Math.max(System.currentTimeMillis(), newest + 1000));
        freeImages--;
        return true;
    }

    // ---- property

    public List<Integer> getSupportedProperties() {
        return supported;
    }

    public synchronized String getCurrentStringPropertyValue(int propID) throws IchDevicePropException {
        checkSupported(propID);
        return stringValues.get(propID);
    }

    public synchronized boolean setStringPropertyValue(int propID, String value) throws IchDevicePropException {
        checkSupported(propID);
        stringValues.put(propID, value);
        return true;
    }

    public synchronized boolean setPropertyValue(int propID, int value) throws IchDevicePropException {
        checkSupported(propID);
        values.put(propID, value);
        return true;
    }

    private void checkSupported(int propID) throws IchDevicePropException {
        if (!supported.contains(propID)) {
            throw new IchDevicePropException("property " + propID + " not supported");
        }
    }

    // ---- playback: file records cross to the SDK's Java side as text, which NativeFile converts

    public List<ICatchFile> listFiles(int type) throws IchNoSuchPathException {
        if (!sdCard) {
            throw new IchNoSuchPathException("no card");
        }
        return NativeFile.toIcatchFiles(fileRecords(type));
    }

    public boolean downloadFile(ICatchFile file, String savedFilePath) throws IchNoSuchFileException {
        return copyFile(NativeFile.toICatchFile(file), savedFilePath);
    }

    /**
     * The card's files of a type as ';'-separated JSON records, newest first; null for none.
     */
    private synchronized String fileRecords(int type) {
        StringBuilder records = new StringBuilder();
        int handle = 0;
        for (File f : files()) {
            if (type(f) != type) {
                continue;
            }
            JSONObject record = new JSONObject();
            try {
                record.put("fileHandle", ++handle).put("filePath", "/" + f.getName()).put("fileName", f.getName())
                        .put("fileDate", new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date(f.lastModified())))
                        .put("fileSize", f.length()).put("frameRate", 0).put("fileWidth", 0).put("fileHeight", 0)
                        .put("fileType", type).put("fileProtection", 0).put("fileDuration", 0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            records.append(records.length() == 0 ? "" : ";").append(record);
        }
        return records.length() == 0 ? null : records.toString();
    }

    private boolean copyFile(String record, String savedFilePath) throws IchNoSuchFileException {
        ICatchFile file = record == null ? null : NativeFile.toICatchFile(record);
        File source = file == null ? null : new File(card, file.getFilePath());
        if (!sdCard || source == null || !source.isFile()) {
            throw new IchNoSuchFileException(String.valueOf(record));
        }
        try {
            Files.copy(source.toPath(), new File(savedFilePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IchNoSuchFileException(e.toString());
        }
        return true;
    }

    /**
     * The card's files, newest first.
     */
    private List<File> files() {
        File[] list = card.listFiles();
        List<File> files = new ArrayList<>(list == null ? Arrays.<File>asList() : Arrays.asList(list));
        files.removeIf(f -> type(f) == 0);
        files.sort((a, b) -> a.lastModified() != b.lastModified() ? Long.compare(b.lastModified(), a.lastModified())
                : b.getName().compareTo(a.getName()));
        return files;
    }

    private static int type(File f) {
        String name = f.getName().toLowerCase(Locale.US);
        return !f.isFile() ? 0 : name.endsWith(".jpg") || name.endsWith(".jpeg") ? PHOTO
                : name.endsWith(".mp4") || name.endsWith(".mov") ? VIDEO : 0;
    }

    // ---- stream

    /**
     * The camera streams only what it offers: same codec and size, at most its frame rate.
     */
    public synchronized boolean startStream(ICatchStreamParam param) {
        if (!param.getCodec().equals(streamCodec) || param.getWidth() != streamWidth
                || param.getHeight() != streamHeight || param.getFrameRate() > streamFps) {
            return false;
        }
        stream = param;
        return true;
    }

    public synchronized void stopStream() {
        stream = null;
    }

    /**
     * What the camera streams now, or null.
     */
    public synchronized ICatchStreamParam streaming() {
        return stream;
    }

    /**
     * The camera's view as ARGB pixels: a panorama whose hue turns with the longitude (and slowly
     * with time) and whose brightness falls towards the poles.
     */
    public int[] view(int width, int height) {
        float shift = (System.currentTimeMillis() / 1000 % 60) / 60f;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            float light = 1f - Math.abs(y - height / 2f) / height;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = Color.HSBtoRGB(shift + (float) x / width, 0.6f, light);
            }
        }
        return pixels;
    }

    public void writeJpeg(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, view(width, height), 0, width);
        if (!ImageIO.write(image, "jpg", file)) {
            throw new IOException("no JPEG writer");
        }
    }
}
