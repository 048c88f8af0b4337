/*
 * Tests the yzl camera's connection, preview screen, file listing and playback under Robolectric,
 * with YzlCamera's memory card in a temporary folder set through the YzlCamera.CARD property.
 * setUp writes two photos with fixed timestamps and reports the Wi-Fi SSID YZL-360.
 * connectAsModule then creates and connects a MyCamera as the app module does, and openPreview
 * starts a preview screen and hands a surface to its callbacks. Tests steer the camera through the
 * CARD, SDCARD, STREAM and MODE properties. tearDown clears them and disconnects the current
 * camera, so no setting leaks into the next test.
 */
package com.obdedor.yzlcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.evsalor.control.core.util.type.NativeFile;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchJPEGStreamParam;
import com.evsalor.reliant.customer.type.ICatchStreamParam;
import com.obdedor.R;
import com.obdedor.yzlcamera.Log.SdkLog;
import com.obdedor.yzlcamera.MyCamera.CameraManager;
import com.obdedor.yzlcamera.MyCamera.CameraType;
import com.obdedor.yzlcamera.MyCamera.MyCamera;
import com.obdedor.yzlcamera.SdkApi.CameraProperties;
import com.obdedor.yzlcamera.data.AppInfo.CfgProperty;
import com.obdedor.yzlcamera.data.SystemInfo.MWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.yzl.YzlCamera;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class YzlCameraTest {
    /**
     * Every property a test may set; tearDown clears each one.
     */
    private static final String[] SETTINGS = {YzlCamera.CARD, YzlCamera.SDCARD, YzlCamera.STREAM, YzlCamera.MODE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File card;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        card = tmp.newFolder("card");
        // Modification times of 1,000,000 and 2,000,000 ms fix the newest-first order: b.jpg
        // before a.jpg.
        writePhoto("a.jpg", 1_000_000L);
        writePhoto("b.jpg", 2_000_000L);
        System.setProperty(YzlCamera.CARD, card.getPath());
        WifiInfo info = ShadowWifiInfo.newInstance();
        // connectAsModule asserts that MWifiManager.getSsid returns exactly this name.
        shadowOf(info).setSSID("YZL-360");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        for (String key : SETTINGS) {
            System.clearProperty(key);
        }
        // Only when a camera was created; disconnecting here keeps the next test from finding a
        // connected camera.
        if (CameraManager.getInstance().getCurCamera() != null) {
            CameraManager.getInstance().getCurCamera().disconnect();
        }
    }

    private void writePhoto(String name, long modified) throws Exception {
        File f = new File(card, name);
        Files.write(f.toPath(), ("photo " + name).getBytes());
        // setLastModified returns false when it cannot set the time, so a failed timestamp shows
        // up here rather than as a wrong file order.
        assertTrue(f.setLastModified(modified));
    }

    /** MyIntentModule.connectYzlCamera's steps. */
    private boolean connectAsModule() {
        SdkLog.getInstance().enableSDKLog();
        String ssid = MWifiManager.getSsid(app);
        assertEquals("YZL-360", ssid);
        CameraManager.getInstance().createCamera(CameraType.PANORAMA_CAMERA, ssid, "192.168.1.1", 1, 1);
        MyCamera camera = CameraManager.getInstance().getCurCamera();
        boolean ret = camera.connect(true);
        // The date is set only after a successful connect and only when the camera lists
        // PROP_DATE_TIME.
        if (ret && camera.getCameraProperties().hasFuction(CameraProperties.PROP_DATE_TIME)) {
            camera.getCameraProperties().setCameraDate();
        }
        return ret;
    }

    /** Connects as the module does, starts the preview screen with its intent, and lets the surface appear. */
    private ActivityController<YZLCameraPreviewActivity> openPreview() {
        return openPreview(YZLCameraPreviewActivity.class);
    }

    private <T extends Activity> ActivityController<T> openPreview(Class<T> screen) {
        assertTrue(connectAsModule());
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
        View preview = controller.get().findViewById(R.id.preview);
        // A Surface on a SurfaceTexture, returned by a holder that overrides getSurface, so the
        // screen's callbacks receive this Surface.
        final Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = new org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // Calls every callback the screen registered on the preview's fake holder, first created
        // and then changed to 1080x1920, as when a surface appears. The preview view must be a
        // SurfaceView, or the cast fails.
        for (SurfaceHolder.Callback callback : shadowOf((android.view.SurfaceView) preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
        return controller;
    }

    private void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        // waitFor(() -> true) idles the main looper once and returns, running the work the click
        // posted.
        waitFor(() -> true);
    }

    /**
     * Up to 200 rounds of idle, check and 50 ms sleep, about 10 s, then an AssertionError. The
     * check follows each idle, so UI work posted from the camera's threads is seen.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void takeCancelTakeConfirmReturnsTheNewPhoto() throws Exception {
        ActivityController<YZLCameraPreviewActivity> controller = openPreview();
        YZLCameraPreviewActivity activity = controller.get();
        YzlCamera camera = YzlCamera.attached();
        // Expects eight digits, a T and six digits, and a running stream, right after openPreview.
        assertTrue(camera.getCurrentStringPropertyValue(0x5011).matches("\\d{8}T\\d{6}"));
        assertNotNull(camera.streaming());

        click(activity, R.id.takePhotoBtn);
        waitFor(() -> shown(activity, R.id.confirmBtn));
        // The first capture is expected as IMG_0001.JPG on the card and the second as
        // IMG_0002.JPG. Cancel must bring back the take and back buttons and hide confirm and
        // cancel.
        assertTrue(new File(card, "IMG_0001.JPG").isFile());
        assertFalse(shown(activity, R.id.takePhotoBtn));
        assertNotNull(camera.streaming());

        click(activity, R.id.cancelBtn);
        assertTrue(shown(activity, R.id.takePhotoBtn) && shown(activity, R.id.backBtn));
        assertFalse(shown(activity, R.id.confirmBtn) || shown(activity, R.id.cancelBtn));

        click(activity, R.id.takePhotoBtn);
        waitFor(() -> shown(activity, R.id.confirmBtn));
        click(activity, R.id.confirmBtn);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        File shot = new File(card, "IMG_0002.JPG");
        File path = new File(result.getStringExtra("path"));
        // The result is a copy in the external cache dir, whose bytes and fileSize must match
        // IMG_0002.JPG, the confirmed shot.
        assertEquals(app.getExternalCacheDir(), path.getParentFile());
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(path.toPath()));
        assertEquals(shot.length(), result.getLongExtra("fileSize", 0));
        assertNotNull(result.getStringExtra("uri"));

        controller.pause().stop().destroy();
        // Destroying the screen must leave the camera disconnected.
        assertFalse(CameraManager.getInstance().getCurCamera().isConnected());
    }

    @Test
    public void backCancelsAndNoCardFinishesWithItsError() {
        ActivityController<YZLCameraPreviewActivity> controller = openPreview();
        click(controller.get(), R.id.backBtn);
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        controller.pause().stop().destroy();

        // With SDCARD set to false, a take finishes the screen with RESULT_FIRST_USER and its msg
        // extra. No file is added, so the card still holds only a.jpg and b.jpg.
        System.setProperty(YzlCamera.SDCARD, "false");
        YZLCameraPreviewActivity activity = openPreview().get();
        click(activity, R.id.takePhotoBtn);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals("请插入SD卡", shadowOf(activity).getResultIntent().getStringExtra("msg"));
        assertEquals(2, card.list().length);
    }

    @Test
    public void velnefenPreviewScreenDrivesTheSamePresenter() {
        // The velnefen preview screen, using the same ids, must take a photo the same way.
        Activity activity = openPreview(com.velnefen.yzlcamera.YZLCameraPreviewActivity.class).get();
        click(activity, R.id.takePhotoBtn);
        waitFor(() -> shown(activity, R.id.confirmBtn));
        assertTrue(new File(card, "IMG_0001.JPG").isFile());
    }

    @Test
    public void connectFailsWithoutTheCameraFolder() {
        // Pointing CARD at a folder that does not exist makes connect return false.
        System.setProperty(YzlCamera.CARD, new File(card, "missing").getPath());
        assertFalse(connectAsModule());
    }

    @Test
    public void photoPbShowsThePhoto() throws Exception {
        File photo = new File(card, "IMG_0009.JPG");
        // A black 1920x960 JPEG; the playback screen loads it from the path extra, and the bitmap
        // keeps its full width.
        ImageIO.write(new BufferedImage(1920, 960, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        PhotoPbActivity activity = Robolectric.buildActivity(PhotoPbActivity.class,
                new Intent(app, PhotoPbActivity.class).putExtra("path", photo.getPath())).setup().get();
        ImageView view = activity.findViewById(R.id.photoView);
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        assertEquals(1920, drawable.getBitmap().getWidth());
    }

    @Test
    public void previewModeFollowsWhatTheCameraIsBusyWith() {
        // Each row holds the camera mode, the expected previewMode on the camera and the expected
        // timeLapsePreviewMode on MyCamera; for example, mode 6 gives 4 and 1.
        int[][] cases = {{1, 1, 0}, {5, 2, 0}, {6, 4, 1}, {7, 3, 0}};
        for (int[] c : cases) {
            System.setProperty(YzlCamera.MODE, String.valueOf(c[0]));
            ActivityController<YZLCameraPreviewActivity> controller = openPreview();
            assertEquals("camera mode " + c[0], c[1], YzlCamera.attached().previewMode());
            assertEquals(c[2], CameraManager.getInstance().getCurCamera().timeLapsePreviewMode);
            controller.pause().stop().destroy();
        }

        // In mode 5, a take re-enables the button without showing confirm and adds no file to the
        // card.
        System.setProperty(YzlCamera.MODE, "5");
        YZLCameraPreviewActivity activity = openPreview().get();
        click(activity, R.id.takePhotoBtn);
        waitFor(() -> activity.findViewById(R.id.takePhotoBtn).isEnabled());
        assertFalse(shown(activity, R.id.confirmBtn));
        assertEquals(2, card.list().length);
    }

    @Test
    public void streamParametersComeFromTheCamerasDescription() {
        // The stream description is a codec followed by W, H, BR and FPS as query pairs. The test
        // expects them in an ICatchJPEGStreamParam, with BR as the bit rate.
        System.setProperty(YzlCamera.STREAM, "MJPG?W=1280&H=640&BR=2000000&FPS=15");
        ActivityController<YZLCameraPreviewActivity> controller = openPreview();
        ICatchStreamParam param = YzlCamera.attached().streaming();
        assertTrue(param instanceof ICatchJPEGStreamParam);
        assertEquals(Arrays.asList(1280, 640, 15, 2000000),
                Arrays.asList(param.getWidth(), param.getHeight(), param.getFrameRate(), param.getBitRate()));
        controller.pause().stop().destroy();

        // An empty description is expected to fall back to H264 at 1920x960 and 30 fps, with the
        // stream ready. The HEVC description further down starts no stream and leaves
        // isStreamReady false.
        System.setProperty(YzlCamera.STREAM, "");
        controller = openPreview();
        param = YzlCamera.attached().streaming();
        assertEquals(Arrays.asList("H264", 1920, 960, 30),
                Arrays.asList(param.getCodec(), param.getWidth(), param.getHeight(), param.getFrameRate()));
        assertTrue(CameraManager.getInstance().getCurCamera().isStreamReady);
        controller.pause().stop().destroy();

        System.setProperty(YzlCamera.STREAM, "HEVC?W=640&H=320&FPS=10");
        controller = openPreview();
        assertEquals(null, YzlCamera.attached().streaming());
        assertFalse(CameraManager.getInstance().getCurCamera().isStreamReady);
        controller.pause().stop().destroy();
    }

    @Test
    public void fileListIsNewestFirstByTypeAndDownloadCopies() throws Exception {
        // Later timestamps put z.jpg first. clip.mp4 and notes.txt must stay out of the type 1
        // list, which holds exactly the three .jpg files, and type 2 starts with the mp4.
        writePhoto("z.jpg", 3_000_000L);
        writePhoto("clip.mp4", 4_000_000L);
        writePhoto("notes.txt", 5_000_000L);
        assertTrue(connectAsModule());
        MyCamera camera = CameraManager.getInstance().getCurCamera();
        List<ICatchFile> photos = camera.getFileOperation().getFileList(1);
        assertEquals(Arrays.asList("z.jpg", "b.jpg", "a.jpg"),
                Arrays.asList(photos.get(0).getFileName(), photos.get(1).getFileName(), photos.get(2).getFileName()));
        assertEquals(3, photos.size());
        assertEquals("clip.mp4", camera.getFileOperation().getFileList(2).get(0).getFileName());

        File saved = new File(tmp.getRoot(), "saved.jpg");
        // photos.get(1) is b.jpg, so the copy must read "photo b.jpg".
        assertTrue(camera.getFileOperation().downloadFile(photos.get(1), saved.getPath()));
        assertEquals("photo b.jpg", new String(Files.readAllBytes(saved.toPath())));

        // Reconnecting with SDCARD set to false leaves the photo list empty.
        System.setProperty(YzlCamera.SDCARD, "false");
        assertTrue(connectAsModule());
        assertTrue(CameraManager.getInstance().getCurCamera().getFileOperation().getFileList(1).isEmpty());
    }

    @Test
    public void fileRecordReadsBackAsWritten() {
        ICatchFile file = new ICatchFile(3, 1, "/IMG_0003.JPG", "IMG_0003.JPG", 1234L, "20240102T030405", 30, 1920, 960, 0, 12);
        // Converts to NativeFile and back; the name, date and duration must survive the round
        // trip.
        ICatchFile back = NativeFile.toICatchFile(NativeFile.toICatchFile(file));
        assertEquals(Arrays.asList("IMG_0003.JPG", "20240102T030405", 12),
                Arrays.asList(back.getFileName(), back.getFileDate(), back.getFileDuration()));
    }

    @Test
    public void cfgPropertyClosesTheFileItReads() throws Exception {
        File cfg = tmp.newFile("cfg.properties");
        Files.write(cfg.toPath(), "ip=192.168.1.1\n".getBytes());
        CfgProperty property = new CfgProperty(cfg.getPath());
        // Counts this process's open descriptors through /proc/self/fd before 200 lookups.
        // Allowing fewer than 50 new ones means a reader that leaked one descriptor per call would
        // fail.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 200; i++) {
            assertEquals(null, property.getProperty("absent"));
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }
}
