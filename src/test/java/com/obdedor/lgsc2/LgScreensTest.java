/*
 * Robolectric tests on SDK 35 that run SC2ImageListActivity, ImageListActivity and HttpConnector
 * against an LgCamera serving a temporary photos folder on a local port. Before each test, two
 * solid-colour JPEGs are written, the camera starts on a free port, and camera.lg.address is
 * pointed at it. The tests build HttpConnector with another address and still reach this camera.
 * Screens are built from the intent that startActivityForResult records. waitFor polls, idling the
 * main looper between checks, until a live frame, a toast or a finishing screen appears.
 */
package com.obdedor.lgsc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;


import com.obdedor.R;
import com.obdedor.Screens;
import com.obdedor.lgsc2.network.DeviceInfo;
import com.obdedor.lgsc2.network.HttpConnector;
import com.obdedor.lgsc2.network.HttpEventListener;
import com.obdedor.lgsc2.view.MJpegView;
import com.velnefen.lgcamera.ImageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.lg.LgCamera;

/** The lg screens as MyIntentModule starts them, against the stand-in camera on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LgScreensTest {
    /** The build points the camera address at this machine; each test restores it. */
    private static final String MACHINE_ADDRESS = System.getProperty("camera.lg.address");

    /**
     * Gives each test a new folder that is removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File photos;
    private LgCamera camera;
    private String address;

    @Before
    public void startCamera() throws Exception {
        // Each test has new app folders, so FileProvider's cached roots are cleared both before
        // and after it.
        Screens.forgetFileProviderRoots();
        photos = tmp.newFolder("photos");
        // The two photos differ in colour and width, so waitForFrame can see either one and the
        // width check can tell them apart.
        writeJpeg("p0.jpg", 64, 32, Color.RED);
        writeJpeg("p1.jpg", 80, 40, Color.GREEN);
        // The last argument caps the card: captureStatusRules gets two successful shots and then a
        // full store.
        camera = new LgCamera(photos, "LG-360", "SN0042", 2);
        // start(0) binds any free port and returns the one it got, which becomes the camera
        // address for the screens.
        address = "127.0.0.1:" + camera.start(0);
        System.setProperty("camera.lg.address", address);
    }

    @After
    public void stopCamera() throws Exception {
        Screens.forgetFileProviderRoots();
        // System.setProperty throws on a null value, so this restore needs the build to have set
        // camera.lg.address.
        System.setProperty("camera.lg.address", MACHINE_ADDRESS);
        // Null when a test has already stopped the camera itself.
        if (camera != null) {
            camera.stop();
        }
    }

    @Test
    public void sc2ShowsLiveViewShootsAndReturnsThePhoto() throws Exception {
        Activity screen = startScreen(SC2ImageListActivity.class);
        waitForFrame(screen, R.id.live_view2);
        screen.findViewById(R.id.btn_shoot2).performClick();
        // The first shot on a fresh camera returns p0.jpg, 64 pixels wide.
        assertReturnsPhoto(screen, new File(photos, "p0.jpg"), 64);
    }

    @Test
    public void imageListShowsLiveViewShootsAndReturnsThePhoto() throws Exception {
        Activity screen = startScreen(ImageListActivity.class);
        waitForFrame(screen, com.velnefen.R.id.live_view);
        screen.findViewById(com.velnefen.R.id.btn_shoot).performClick();
        assertReturnsPhoto(screen, new File(photos, "p0.jpg"), 64);
    }

    @Test
    public void backCancelsBothScreens() throws Exception {
        Activity sc2 = startScreen(SC2ImageListActivity.class);
        // Back needs no live frame first; each screen finishes with RESULT_CANCELED.
        sc2.findViewById(R.id.btn_back2).performClick();
        Activity imageList = startScreen(ImageListActivity.class);
        imageList.findViewById(com.velnefen.R.id.btn_back).performClick();
        for (Activity screen : new Activity[]{sc2, imageList}) {
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
    }

    @Test
    public void failedDownloadGivesTheScreenBackForAnotherShot() throws Exception {
        failedDownloadGivesTheScreenBack(SC2ImageListActivity.class, R.id.live_view2, R.id.btn_shoot2, R.id.btn_back2);
    }

    @Test
    public void imageListFailedDownloadGivesTheScreenBackForAnotherShot() throws Exception {
        failedDownloadGivesTheScreenBack(ImageListActivity.class, com.velnefen.R.id.live_view,
                com.velnefen.R.id.btn_shoot, com.velnefen.R.id.btn_back);
    }

    private void failedDownloadGivesTheScreenBack(Class<? extends Activity> type, int liveViewId, int shootId, int backId)
            throws Exception {
        Activity screen = startScreen(type);
        waitForFrame(screen, liveViewId);
        // Moves every photo out of the served folder once the live view has a frame, so the next
        // download fails.
        File[] files = photos.listFiles();
        File hidden = tmp.newFolder("hidden");
        for (File file : files) {
            assertTrue(file.renameTo(new File(hidden, file.getName())));
        }
        View shoot = screen.findViewById(shootId);
        shoot.performClick();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, shoot and back are enabled again and the screen stays open for
        // another shot.
        assertTrue(shoot.isEnabled());
        assertTrue(screen.findViewById(backId).isEnabled());
        assertFalse(screen.isFinishing());

        for (File file : hidden.listFiles()) {
            assertTrue(file.renameTo(new File(photos, file.getName())));
        }
        shoot.performClick();
        // The second shot on this camera returns p1.jpg, 80 pixels wide, so the width proves the
        // retry fetched a new picture.
        assertReturnsPhoto(screen, new File(photos, "p1.jpg"), 80);
    }

    @Test
    public void withNoCameraDeviceInfoIsEmptyAndShootReportsTheError() throws Exception {
        // A connector made with another address still reaches the local camera, as the serial and
        // model given to LgCamera show.
        DeviceInfo info = new HttpConnector("192.168.1.1").getDeviceInfo();
        assertEquals("SN0042", info.getSerialNumber());
        assertEquals("LG-360", info.getModel());

        Activity screen = startScreen(SC2ImageListActivity.class);
        waitForFrame(screen, R.id.live_view2);
        camera.stop();
        camera = null;
        // With the camera stopped, device info comes back with an empty serial instead of
        // throwing.
        assertEquals("", new HttpConnector("192.168.1.1").getDeviceInfo().getSerialNumber());
        View shoot = screen.findViewById(R.id.btn_shoot2);
        shoot.performClick();
        // The shot reports its failure as a toast with this text while the screen keeps running.
        waitFor(() -> "相机连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shoot.isEnabled());
        assertTrue(screen.findViewById(R.id.btn_back2).isEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void captureStatusRules() throws Exception {
        // A second shot while the first is still being taken finds the camera busy.
        final List<String> events = new ArrayList<>();
        final List<HttpConnector.ShootResult> nested = new ArrayList<>();
        HttpConnector connector = new HttpConnector("192.168.1.1");
        // The nested shot starts inside the first shot's status callback, while the camera still
        // reports capturing; the nested list ensures it is started only once.
        HttpConnector.ShootResult first = connector.takePicture(new Recorder(events) {
            @Override
            public void onCheckStatus(boolean isStillCapturing) {
                super.onCheckStatus(isStillCapturing);
                if (nested.isEmpty()) {
                    nested.add(new HttpConnector("192.168.1.1").takePicture(new Recorder(events)));
                }
            }
        });
        assertEquals(HttpConnector.ShootResult.SUCCESS, first);
        assertEquals(HttpConnector.ShootResult.FAIL_DEVICE_BUSY, nested.get(0));
        // The nested call runs synchronously inside the callback, so its busy error directly
        // follows the outer status true.
        assertEquals(List.of("status true", "error 相机忙，请稍后再拍"), events.subList(0, 2));
        // The outer shot ends with status false, the captured file's URL on the local address, and
        // completed.
        assertEquals(List.of("status false", "object http://" + address + "/files/100CAMERA/R0000001.JPG", "completed"),
                events.subList(events.size() - 3, events.size()));

        // The card holds two pictures: the next one succeeds, the one after finds it full.
        events.clear();
        assertEquals(HttpConnector.ShootResult.SUCCESS, connector.takePicture(new Recorder(events)));
        assertEquals(HttpConnector.ShootResult.FAIL_STORE_FULL, connector.takePicture(new Recorder(events)));
        assertEquals("error 相机存储空间已满", events.get(events.size() - 1));
        // Only the successful shot reports an object; the full one reports none.
        assertEquals(1, events.stream().filter(e -> e.startsWith("object")).count());
    }

    /**
     * Turns each listener call into a short string in a shared list, so tests compare event order
     * as plain strings.
     */
    private static class Recorder implements HttpEventListener {
        final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void onCheckStatus(boolean isStillCapturing) {
            events.add("status " + isStillCapturing);
        }

        @Override
        public void onObjectChanged(String latestCapturedFileId) {
            events.add("object " + latestCapturedFileId);
        }

        @Override
        public void onError(String errorMessage) {
            events.add("error " + errorMessage);
        }

        @Override
        public void onCompleted() {
            events.add("completed");
        }
    }

    /** Starts the screen with the intent MyIntentModule gives startActivityForResult. */
    private static Activity startScreen(Class<? extends Activity> screen) {
        // A plain set-up Activity records the startActivityForResult call, and the recorded intent
        // builds the screen. No result is ever delivered back to that host.
        Activity host = Robolectric.setupActivity(Activity.class);
        host.startActivityForResult(new Intent(host, screen), 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Waits until the live view holds a frame of one of the folder's photos (red or green). */
    private static void waitForFrame(Activity screen, int liveViewId) throws Exception {
        MJpegView view = screen.findViewById(liveViewId);
        // mFrame is private and read by reflection. A null frame reads as pixel 0, which passes
        // neither colour test, so the wait continues.
        Field frame = MJpegView.class.getDeclaredField("mFrame");
        frame.setAccessible(true);
        waitFor(() -> {
            try {
                Bitmap shown = (Bitmap) frame.get(view);
                int pixel = shown == null ? 0 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
                // Tests the centre pixel: red above 200 matches p0 and green above 200 matches p1.
                return android.graphics.Color.red(pixel) > 200 || android.graphics.Color.green(pixel) > 200;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static void assertReturnsPhoto(Activity screen, File photo, int width) throws Exception {
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // With a default of 0, a missing fileSize extra fails unless the photo is empty.
        assertEquals(photo.length(), result.getLongExtra("fileSize", 0));
        // The saved file must decode to an image of the expected width, which tells p0 (64) from
        // p1 (80).
        File saved = new File(result.getStringExtra("path"));
        assertEquals(width, ImageIO.read(saved).getWidth());
        assertTrue(result.getStringExtra("uri").endsWith(saved.getName()));
    }

    private void writeJpeg(String name, int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        // Fills the whole image with one colour, so any pixel of a shown frame carries that
        // colour.
        ImageIO.write(image, "jpg", new File(photos, name));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks before the first idle, so a condition already true returns at once. Otherwise it
        // fails with "timed out" after 15 s, draining the main looper and sleeping 20 ms each
        // round so camera threads can post back.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
