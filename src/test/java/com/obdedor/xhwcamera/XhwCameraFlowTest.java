/*
 * Drives the xhw camera flow end to end under Robolectric against XhwCameraServer, a local camera
 * server that setUp fills with four solid-colour 16x12 JPEGs. setUp publishes the server's address
 * through the camera.xhw.address property. Connector events reach the events queue through the
 * static LISTENER, and tests block on that queue with timeouts because the connector calls back on
 * its own worker thread. waitFor pumps the main looper until a UI condition holds. tearDown
 * disconnects and waits for the disconnect event before closing the server, so each test starts
 * disconnected. Further tests cover failed connections, error reporting, init retries, unlocking
 * the photo screen and the velnefen layouts.
 */
package com.obdedor.xhwcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;


import com.bralelor.camera.library.cameramanager.HZCameraConnector;
import com.bralelor.camera.library.cameramanager.HZCameraEnv;
import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.cameramanager.HZCameraSettings;
import com.bralelor.camera.library.cameramanager.HZICommandCommonResultCallback;
import com.bralelor.camera.library.cameramanager.HZICommandWithTimeoutResultCallback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.obdedor.R;
import com.obdedor.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.xhw.XhwCameraServer;

/**
 * The xhw camera flow as MyIntentModule drives it: connect through XHWCameraConnectorJava, switch, the
 * init and photo screens started as its startActivityForResult does, against the stand-in camera
 * on 127.0.0.1 serving four JPEGs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class XhwCameraFlowTest {
    /** The build points the camera address at this machine; each test restores it. */
    private static final String MACHINE_ADDRESS = System.getProperty("camera.xhw.address");

    /**
     * Each shot gets one solid colour, and the panorama check reads each colour back from the
     * middle of its slice.
     */
    static final int[] COLORS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
    /**
     * With 16x12 shots, the stitched panorama of four is expected to be 64x12.
     */
    static final int SHOT_W = 16;
    static final int SHOT_H = 12;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context app;
    private XhwCameraServer camera;
    /**
     * Registered once: connector events arrive on its worker thread.
     */
    private static volatile BlockingQueue<String> events;
    /**
     * The callbacks write into whatever queue events holds at the time. A fresh queue per test
     * therefore drops events left over from earlier tests, while the same listener object stays
     * registered. Each event string carries the errType name, e.g. "failed kHotspotInvalid".
     */
    private static final HZCameraConnector.ICallback LISTENER = new HZCameraConnector.ICallback() {
        @Override
        public void onCameraConnected() {
            events.add("connected");
        }

        @Override
        public void onCameraDisconnected(HZCameraConnector.ErrorType errType) {
            events.add("disconnected " + errType);
        }

        @Override
        public void onCameraConnectFailed(HZCameraConnector.ErrorType errType) {
            events.add("failed " + errType);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Writes shot0.jpg to shot3.jpg into the folder the server is given.
        File photos = tmp.newFolder("photos");
        for (int i = 0; i < COLORS.length; i++) {
            BufferedImage shot = new BufferedImage(SHOT_W, SHOT_H, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < SHOT_W; x++) {
                for (int y = 0; y < SHOT_H; y++) {
                    shot.setRGB(x, y, COLORS[i]);
                }
            }
            ImageIO.write(shot, "jpg", new File(photos, "shot" + i + ".jpg"));
        }
        camera = new XhwCameraServer(photos, 0, 1);
        // Overrides the address the build set, and tearDown puts MACHINE_ADDRESS back.
        System.setProperty("camera.xhw.address", "127.0.0.1:" + camera.getPort());
        // Gives the data directory fake file-system stats of 1 << 22 blocks, half of them free and
        // available, so storage queries there return numbers.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 22, 1 << 21, 1 << 21);
        HZCameraEnv.setup(app);
        // The queue is created before registerCallback, so no event from this test can be missed.
        events = new LinkedBlockingQueue<>();
        XHWCameraConnectorJava.INSTANCE.registerCallback(LISTENER);
        // Called in both setUp and tearDown, so nothing carries over from one test to the next.
        Screens.forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        // Runs only when connected. It polls up to 5 s per event, skipping others, until a
        // disconnected event or a timeout, so the server is closed only after the connector has
        // let go.
        if (HZCameraConnector.sharedConnector().isConnected()) {
            HZCameraConnector.sharedConnector().disconnectCamera();
            String event;
            do {
                event = events.poll(5, TimeUnit.SECONDS);
            } while (event != null && !event.startsWith("disconnected"));
        }
        camera.close();
        Screens.forgetFileProviderRoots();
        System.setProperty("camera.xhw.address", MACHINE_ADDRESS);
    }

    @Test
    public void connectInitTakePhotoAndSwitchAgain() throws Exception {
        // A freshly connected camera is expected to answer switchTo with "init", meaning
        // onNeedInitCamera fired; after init the same switch answers "succeed".
        XHWCameraConnectorJava.INSTANCE.connectCamera("XHW_1234");
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));

        assertEquals("init", switchTo("XHW_1234"));

        ActivityController<XHWInitCameraActivity> init = Robolectric.buildActivity(XHWInitCameraActivity.class,
                new Intent(app, XHWInitCameraActivity.class)).setup();
        init.get().findViewById(R.id.btn_init_camera).performClick();
        TextView initButton = init.get().findViewById(R.id.btn_init_camera);
        // Pumps the main looper while init runs until the button shows its finished label.
        // Clicking the same button again then closes the screen with RESULT_OK.
        waitFor(() -> "完成".contentEquals(initButton.getText()));
        assertEquals("100%", ((TextView) init.get().findViewById(R.id.tv_init_progress)).getText().toString());
        initButton.performClick();
        assertTrue(init.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(init.get()).getResultCode());
        init.pause().stop().destroy();

        ActivityController<XHWTakePhotoActivity> take = Robolectric.buildActivity(XHWTakePhotoActivity.class,
                new Intent(app, XHWTakePhotoActivity.class)).setup();
        XHWTakePhotoActivity screen = take.get();
        TextView battery = screen.findViewById(R.id.tv_battery_info);
        TextView capacity = screen.findViewById(R.id.tv_capacity_info);
        waitFor(() -> battery.getText().length() > 0);
        assertEquals("100%", battery.getText().toString());
        // Expected free space in GiB, taken from the temp folder's volume: usable bytes are cut to
        // whole MiB, then divided by 1024.0, so 5,368,709,120 bytes gives 5120 MiB and 5.0. The
        // shown value ends in G and may use a decimal comma, so ',' is replaced before parsing,
        // and 0.02 allows for rounding.
        float freeG = (tmp.getRoot().getUsableSpace() / (1024 * 1024)) / 1024.0f;
        String shown = capacity.getText().toString();
        assertTrue(shown, shown.endsWith("G"));
        assertEquals(freeG, Float.parseFloat(shown.substring(0, shown.length() - 1).replace(',', '.')), 0.02f);

        screen.findViewById(R.id.ib_take_photo).performClick();
        assertFalse(screen.findViewById(R.id.ib_take_photo).isEnabled());
        // Runs the main looper one task at a time for at most 15 s and records each change of the
        // state label, so short-lived states are caught before the next task overwrites them. It
        // sleeps 5 ms when idle while background work goes on.
        List<String> states = new ArrayList<>();
        states.add(screen.mTakePhotoStateTv.getText().toString());
        long end = System.currentTimeMillis() + 15000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                String state = screen.mTakePhotoStateTv.getText().toString();
                if (!state.equals(states.get(states.size() - 1))) {
                    states.add(state);
                }
            } else {
                Thread.sleep(5);
            }
        }
        assertTrue(states.toString(), screen.isFinishing());
        assertInOrder(states, "等待相机复位 ...", "相机正在测光 ...", "相机正在拍摄 ...", "下载照片中 ...",
                "开始拼接照片。", "点击按钮拍照");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        String path = result.getStringExtra("path");
        assertTrue(result.getStringExtra("uri"), result.getStringExtra("uri").startsWith("content://"));
        assertTrue(result.getLongExtra("fileSize", 0) > 0);
        // The single shots are expected in a folder named like the panorama without ".jpg", as
        // 0.jpg to 3.jpg; for example, /x/P1.jpg gives /x/P1/.
        File shotsDir = new File(path.substring(0, path.length() - ".jpg".length()));
        for (int i = 0; i < 4; i++) {
            assertTrue(new File(shotsDir, i + ".jpg").isFile());
        }
        BufferedImage panorama = ImageIO.read(new File(path));
        assertNotNull("not a JPEG: " + path, panorama);
        assertEquals(4 * SHOT_W, panorama.getWidth());
        assertEquals(SHOT_H, panorama.getHeight());
        // Samples the centre of each 16-pixel slice (x = 8, 24, 40, 56; y = 6) and compares the
        // blue, green and red bytes (shifts 0, 8, 16). A tolerance under 40 allows for JPEG loss.
        for (int i = 0; i < 4; i++) {
            int rgb = panorama.getRGB(i * SHOT_W + SHOT_W / 2, SHOT_H / 2);
            for (int shift = 0; shift <= 16; shift += 8) {
                int want = (COLORS[i] >> shift) & 0xFF;
                int got = (rgb >> shift) & 0xFF;
                assertTrue("shot " + i + " colour", Math.abs(want - got) < 40);
            }
        }
        take.pause().stop().destroy();

        // After a completed init, the same key switches without asking for init again.
        assertEquals("succeed", switchTo("XHW_1234"));
    }

    @Test
    public void badHotspotAndAbsentCameraFailToConnect() throws Exception {
        // The test expects the HomeWifi hotspot to be rejected with kHotspotInvalid.
        XHWCameraConnectorJava.INSTANCE.connectCamera("HomeWifi");
        assertEquals("failed kHotspotInvalid", events.poll(5, TimeUnit.SECONDS));

        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so the connect attempt fails with kExceptionOccurs. The longer 10 s wait leaves
        // room for the attempt.
        int freePort;
        try (ServerSocket probe = new ServerSocket(0)) {
            freePort = probe.getLocalPort();
        }
        System.setProperty("camera.xhw.address", "127.0.0.1:" + freePort);
        XHWCameraConnectorJava.INSTANCE.connectCamera("XHW_1234");
        assertEquals("failed kExceptionOccurs", events.poll(10, TimeUnit.SECONDS));
        assertFalse(HZCameraConnector.sharedConnector().isConnected());
    }

    @Test
    public void cameraErrorAndCameraGoingAwayAreReported() throws Exception {
        XHWCameraConnectorJava.INSTANCE.connectCamera("XHW_1234");
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
        BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        // The test expects this request for P9999 to fail with event kRequestPhotoResFile and code
        // 1001.
        HZCameraManager.sharedManager().requestPhotoRes("P9999", tmp.newFolder("save").getPath(),
                new HZICommandWithTimeoutResultCallback() {
                    @Override
                    public void onSucceed(HZCameraEvent event) {
                        outcome.add("succeed");
                    }

                    @Override
                    public void onFailed(HZCameraEvent event, int errorCode) {
                        outcome.add(event + " " + errorCode);
                    }

                    @Override
                    public void onTimeout(HZCameraEvent event) {
                        outcome.add("timeout");
                    }
                });
        assertEquals("kRequestPhotoResFile 1001", outcome.poll(5, TimeUnit.SECONDS));
        Locale locale = Locale.getDefault();
        // Sets the time under a locale whose default number formatting does not use ASCII digits,
        // and expects the command to still succeed. The finally block restores the default for
        // other tests.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            HZCameraSettings.sharedSettings().setSystemTime(new HZICommandCommonResultCallback() {
                @Override
                public void onSucceed(HZCameraEvent event) {
                    outcome.add("time set");
                }

                @Override
                public void onFailed(HZCameraEvent event, int errorCode) {
                    outcome.add(event + " " + errorCode);
                }
            });
            assertEquals("time set", outcome.poll(5, TimeUnit.SECONDS));
        } finally {
            Locale.setDefault(locale);
        }

        // Closing the server while connected must show up as a disconnect with kRemoteError.
        camera.close();
        assertEquals("disconnected kRemoteError", events.poll(5, TimeUnit.SECONDS));
        assertFalse(HZCameraConnector.sharedConnector().isConnected());
    }

    @Test
    public void failedInitIsNotRetriedWhileConnected() throws Exception {
        // Creates an empty littleChart.hz in the folder the server serves.
        assertTrue(new File(tmp.getRoot(), "photos/littleChart.hz").createNewFile());
        com.velnefen.xhwcamera.XhwControl control = new com.velnefen.xhwcamera.XhwControl();
        control.init("XHW_1234", app, new ReactApplicationContext(app));
        try {
            assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
            // Waits for the INIT2 log line, then 500 ms more so any retry has time to log, and
            // requires exactly one START INIT line under tag xxxxx.
            waitFor(() -> initLogs("START INIT2........") > 0);
            Thread.sleep(500);
            assertEquals(1, initLogs("START INIT........"));
        } finally {
            // Unregisters control so it stops getting connector events in later tests.
            com.velnefen.xhwcamera.CameraConnector.INSTANCE.unregisterCallback(control);
        }
    }

    @Test
    public void photoScreensUnlockWhenStitchingCannotStartAndBackCancels() throws Exception {
        // An empty P0001 folder with a trailing slash: a download folder holding no shots, so
        // stitching cannot start.
        String noShots = tmp.newFolder("P0001").getPath() + "/";
        // Runs the same check on both packages' take-photo screens through reflection. It enters
        // the progress state, calls every instance onPhotoDownloaded* method with the empty
        // folder, and expects the take button to be enabled again once the looper is idle. Each
        // such method must take a single String, or invoke fails.
        for (Class<?> type : new Class<?>[]{XHWTakePhotoActivity.class, com.velnefen.xhwcamera.XHWTakePhotoActivity.class}) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) type).setup();
            Method enter = type.getDeclaredMethod("onEnterTakePhotoProgress");
            enter.setAccessible(true);
            enter.invoke(c.get());
            for (Method m : type.getDeclaredMethods()) {
                if (m.getName().startsWith("onPhotoDownloaded") && !Modifier.isStatic(m.getModifiers())) {
                    m.invoke(c.get(), noShots);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(type.getName(), c.get().findViewById(R.id.ib_take_photo).isEnabled());
            c.pause().stop().destroy();
        }

        ActivityController<XHWTakePhotoActivity> take = Robolectric.buildActivity(XHWTakePhotoActivity.class,
                new Intent(app, XHWTakePhotoActivity.class)).setup();
        // Back on the photo screen must finish with RESULT_CANCELED.
        take.get().onBackPressed();
        assertTrue(take.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(take.get()).getResultCode());
        take.pause().stop().destroy();
    }

    @Test
    public void connectionScreenShowsHotspotAndSendsBadOneToHelp() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo SSIDs carry surrounding quotes, and the screen is expected to show the name
        // without them.
        shadowOf(info).setSSID("\"HomeWifi\"");
        shadowOf(wifi).setConnectionInfo(info);
        ActivityController<XHWConnectionActivity> screen = Robolectric.buildActivity(XHWConnectionActivity.class).setup();
        assertEquals("已连接热点：HomeWifi",
                ((TextView) screen.get().findViewById(R.id.tv_connected_hotspot)).getText().toString());

        // Connecting on this screen with a hotspot the connector rejects must start the help
        // screen, which its back icon then closes.
        CameraConnector.INSTANCE.connectCamera("HomeWifi");
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(XHWConnectionHelpActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<XHWConnectionHelpActivity> help = Robolectric.buildActivity(XHWConnectionHelpActivity.class, next).setup();
        help.get().findViewById(R.id.iv_nav_back).performClick();
        assertTrue(help.get().isFinishing());
        help.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void velnefenScreensOpenWithTheSameLayouts() {
        // Row i lists the view ids that must exist in the layout of screens[i].
        int[][] views = {
                {R.id.tv_connected_hotspot, R.id.btn_connect_camera},
                {R.id.iv_nav_back, R.id.tv_nav_back_text},
                {R.id.btn_init_camera, R.id.tv_init_progress, R.id.tv_battery_info},
                {R.id.ib_take_photo, R.id.iv_stitch_preview, R.id.tv_capacity_info}};
        Class<?>[] screens = {
                com.velnefen.xhwcamera.XHWConnectionActivity.class,
                com.velnefen.xhwcamera.XHWConnectionHelpActivity.class,
                com.velnefen.xhwcamera.XHWInitCameraActivity.class,
                com.velnefen.xhwcamera.XHWTakePhotoActivity.class};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup();
            for (int id : views[i]) {
                assertNotNull(screens[i].getSimpleName(), c.get().findViewById(id));
            }
            c.pause().stop().destroy();
        }
    }

    /**
     * Returns "succeed", "failed" or "init" for the first delegate method that fires, or null if
     * none fires within 5 s.
     */
    private String switchTo(String key) throws InterruptedException {
        BlockingQueue<String> answer = new LinkedBlockingQueue<>();
        HZCameraEnv.sharedEnv().switchToCamera(key, new HZCameraEnv.ISwitchCameraDelegate() {
            @Override
            public void onSwitchToCameraSucceed(String cameraKey) {
                answer.add("succeed");
            }

            @Override
            public void onSwitchToCameraFailed(String cameraKey) {
                answer.add("failed");
            }

            @Override
            public void onNeedInitCamera(String cameraKey, boolean isUpdate) {
                answer.add("init");
            }
        });
        return answer.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Counts log lines under tag xxxxx whose message equals msg exactly.
     */
    private static long initLogs(String msg) {
        return ShadowLog.getLogsForTag("xxxxx").stream().filter(log -> log.msg.equals(msg)).count();
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper each round. It then idles once more
     * and asserts, so UI work posted at the last moment still runs before the final check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Walks seen once and moves through expected on each match, so expected must appear as a
     * subsequence, with other states allowed in between. For example, seen [a, x, b] with expected
     * [a, b] ends at 2.
     */
    private static void assertInOrder(List<String> seen, String... expected) {
        int at = 0;
        for (String state : seen) {
            if (at < expected.length && state.equals(expected[at])) {
                at++;
            }
        }
        assertEquals(seen.toString(), expected.length, at);
    }
}
