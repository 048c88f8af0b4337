/*
 * End-to-end Robolectric tests that drive the app's React native modules the way JS does. Each
 * test launches a camera flow by name through launchCamera, waits for screens, presses buttons by
 * view id and checks the single JSON answer sent to the callback. Cameras are served locally on
 * 127.0.0.1. Their addresses, card contents and network names are set through system properties
 * and Screens.setSsid before launching. Screens is used to find the top activity, wait on
 * conditions and press views, and its log goes into failure messages. Teardown closes screens,
 * clears the properties a test introduced and disconnects the shared connector.
 */
package com.obdedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralelor.camera.library.cameramanager.HZCameraConnector;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.NativeModule;
import com.obdedor.lgsc2.SC2ImageListActivity;
import com.obdedor.xhwcamera.XHWCameraConnectorJava;
import com.obdedor.xhwcamera.XHWInitCameraActivity;
import com.obdedor.xhwcamera.XHWTakePhotoActivity;
import com.obdedor.yzlcamera.PhotoPbActivity;
import com.obdedor.yzlcamera.YZLCameraPreviewActivity;
import com.velnefen.lgcamera.ImageListActivity;
import com.wk720.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.lg.LgCamera;
import standin.xhw.XhwCameraServer;
import standin.yzl.YzlCamera;

/** Each launchCamera, as JS calls MyIntentModule through the host, with the camera stand-ins on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Holds the generated photo folders and is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Screens screens;
    private ReactInstanceManager host;
    /**
     * Every callback call adds its first argument, so tests can check both what was answered and
     * that nothing more was.
     */
    private final List<Object> answers = new ArrayList<>();
    private final Callback answer = args -> answers.add(args[0]);
    /**
     * System property keys this test created, cleared after it; keys that already had a value are
     * overwritten and not listed.
     */
    private final List<String> properties = new ArrayList<>();

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so the React host is ready
        // before any module lookup.
        screens = new Screens(Robolectric.buildActivity(MainActivity.class).setup());
        host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @After
    public void stop() {
        Screens.close();
        for (String key : properties) System.clearProperty(key);
        // The connector is a process-wide singleton, so a camera left connected would carry into
        // the next test; the wait gives the disconnect up to 5 s to finish.
        if (HZCameraConnector.sharedConnector().isConnected()) {
            HZCameraConnector.sharedConnector().disconnectCamera();
            screens.settle(5000, () -> !HZCameraConnector.sharedConnector().isConnected());
        }
    }

    private void set(String key, String value) {
        if (System.getProperty(key) == null) properties.add(key);
        System.setProperty(key, value);
    }

    private File photos(int count) throws Exception {
        File folder = tmp.newFolder();
        for (int i = 0; i < count; i++) {
            // Each 16 by 8 image gets one white pixel at column i, so the files differ; a count
            // above 16 would set a pixel outside the image.
            BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, 0, 0xFFFFFF);
            ImageIO.write(image, "jpg", new File(folder, "p" + i + ".jpg"));
        }
        return folder;
    }

    private void launch(NativeModule module, String type) throws Exception {
        // Cleared first so awaitAnswer sees only this launch's answer.
        answers.clear();
        JavaMethodWrapper.invoke(module, "launchCamera", new JSONObject().put("type", type), answer);
    }

    private JSONObject awaitAnswer() throws Exception {
        // Waits up to 30 s; the answer's text form is parsed back to JSON so whole answers can be
        // compared as strings.
        assertTrue("no answer; screens " + screens.log, screens.settle(30000, () -> !answers.isEmpty()));
        return new JSONObject(answers.get(0).toString());
    }

    private void awaitScreen(Class<? extends Activity> type) {
        // Gives an activity of the given type up to 10 s to reach the top.
        assertTrue("not opened: " + type.getSimpleName() + ", " + screens.log,
                screens.settle(10000, () -> type.isInstance(screens.top())));
    }

    private static void assertPhoto(JSONObject response) {
        File file = new File(response.optString("path"));
        assertTrue(response.toString(), file.isFile());
        assertTrue(response.toString(), response.optLong("fileSize") > 0);
        // The URI must come from the app's FileProvider authority, not be a plain file path.
        assertTrue(response.optString("uri").startsWith("content://com.obdedor.fileprovider/"));
    }

    private NativeModule module() {
        return host.getNativeModule("MyIntentModule");
    }

    @Test
    public void xhwRunsInitThenPhotoThenStraightToPhoto() throws Exception {
        // A local XHW camera server with four photos; finally closes it even when an assertion
        // fails.
        XhwCameraServer camera = new XhwCameraServer(photos(4), 0, 1);
        try {
            set("camera.xhw.address", "127.0.0.1:" + camera.getPort());
            // A camera key of its own: the library keeps each camera's set-up for the whole process.
            Screens.setSsid("XHW_5678");
            launch(module(), "xhw");
            awaitScreen(XHWInitCameraActivity.class);
            // The init screen needs two presses before the photo screen opens.
            screens.press("btn_init_camera", 10000);
            screens.press("btn_init_camera", 10000);
            awaitScreen(XHWTakePhotoActivity.class);
            screens.press("ib_take_photo", 10000);
            // The answer must name a copied file that decodes as an image.
            JSONObject photo = awaitAnswer();
            assertPhoto(photo);
            assertNotNull(ImageIO.read(new File(photo.getString("path"))));

            // A second launch skips init because the camera is already set up, and back answers
            // with a cancel.
            launch(module(), "xhw");
            awaitScreen(XHWTakePhotoActivity.class);
            screens.press("iv_nav_back", 10000);
            assertEquals("{\"didCancel\":true}", awaitAnswer().toString());

            // A module made while the camera is connected (as after a JS reload) switches to it too.
            MyIntentModule reloaded = new MyIntentModule(host.getCurrentReactContext());
            try {
                launch(reloaded, "xhw");
                awaitScreen(XHWTakePhotoActivity.class);
            } finally {
                // Removes the extra module from the connector singleton so it holds nothing from
                // this test.
                XHWCameraConnectorJava.INSTANCE.unregisterCallback(reloaded);
            }
        } finally {
            camera.close();
        }
    }

    @Test
    public void xhwOnAnotherHotspotFailsToConnect() throws Exception {
        // No camera server is started, and a name without the XHW_ prefix must end in the error
        // answer.
        Screens.setSsid("HomeNet");
        launch(module(), "xhw");
        assertEquals("{\"error\":\"连接相机失败\"}", awaitAnswer().toString());
    }

    @Test
    public void yzlTakesConfirmsAndAnswersThePhotoThenNoCardAndBack() throws Exception {
        set(YzlCamera.CARD, photos(2).getPath());
        // With the card folder set and a YZL_ network name, the preview screen opens, and take
        // then confirm answers with the photo.
        Screens.setSsid("YZL_CAM");
        launch(module(), "yzl");
        awaitScreen(YZLCameraPreviewActivity.class);
        screens.press("takePhotoBtn", 10000);
        screens.press("confirmBtn", 10000);
        assertPhoto(awaitAnswer());

        set(YzlCamera.SDCARD, "false");
        // With SDCARD false, take photo answers at once with a photoError, with no confirm step.
        launch(module(), "yzl");
        screens.press("takePhotoBtn", 10000);
        assertEquals("{\"photoError\":\"请插入SD卡\"}", awaitAnswer().toString());

        // A third launch ends with back, which answers with a cancel.
        launch(module(), "yzl");
        screens.press("backBtn", 10000);
        assertEquals("{\"didCancel\":true}", awaitAnswer().toString());
    }

    @Test
    public void lgShootsAndAnswersThePhotoAndFailsWithNoCamera() throws Exception {
        // A local camera reporting a model name and serial; start(0) returns the port it listens
        // on.
        LgCamera camera = new LgCamera(photos(2), "LG-360", "SN1", 10);
        set("camera.lg.address", "127.0.0.1:" + camera.start(0));
        Screens.setSsid("LG_CAM");
        try {
            launch(module(), "lg");
            // This model opens SC2ImageListActivity, where one shot answers with the photo.
            awaitScreen(SC2ImageListActivity.class);
            screens.press("btn_shoot2", 10000);
            assertPhoto(awaitAnswer());
        } finally {
            camera.stop();
        }
        // Once the server stops, nothing listens at the address, so the launch answers with the
        // error.
        launch(module(), "lg");
        assertEquals("{\"error\":\"连接相机失败\"}", awaitAnswer().toString());
    }

    @Test
    public void previewPhotoAndWifiSettingsOpenTheirScreens() throws Exception {
        File photo = new File(photos(1), "p0.jpg");
        // previewPhoto opens PhotoPbActivity with the path as its extra.
        JavaMethodWrapper.invoke(module(), "previewPhoto", new JSONObject().put("path", photo.getPath()), answer);
        awaitScreen(PhotoPbActivity.class);
        assertEquals(photo.getPath(), screens.top().getIntent().getStringExtra("path"));
        JavaMethodWrapper.invoke(module(), "startWifiSettings");
        // A condition that is never true just lets 500 ms pass, so the settings intent reaches the
        // log.
        screens.settle(500, () -> false);
        assertTrue(screens.log.toString(), screens.log.contains("screen: android.settings.WIFI_SETTINGS (outside the app)"));
        // Neither call answers through the callback.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void velnefenModuleRoutesLgByModelAndRunsXhwAfterSetup() throws Exception {
        // A second module class from another package, driven through the same host context.
        com.velnefen.MyIntentModule velnefen = new com.velnefen.MyIntentModule(host.getCurrentReactContext());
        try {
            velnefenRoutes(velnefen);
        } finally {
            // Removes this module from its package's connector singleton after the test.
            com.velnefen.xhwcamera.XHWCameraConnectorJava.INSTANCE.unregisterCallback(velnefen);
        }
    }

    private void velnefenRoutes(com.velnefen.MyIntentModule velnefen) throws Exception {
        // The lg flow picks its screen by the model name the camera reports: this model opens
        // ImageListActivity, and the other model opens SC2ImageListActivity.
        LgCamera theta = new LgCamera(photos(1), "RICOH THETA SC", "SN2", 10);
        set("camera.lg.address", "127.0.0.1:" + theta.start(0));
        Screens.setSsid("THETA_CAM");
        try {
            launch(velnefen, "lg");
            awaitScreen(ImageListActivity.class);
            screens.press("btn_back", 10000);
            assertEquals("{\"didCancel\":true}", awaitAnswer().toString());
        } finally {
            theta.stop();
        }
        LgCamera other = new LgCamera(photos(1), "LG-360", "SN3", 10);
        set("camera.lg.address", "127.0.0.1:" + other.start(0));
        try {
            launch(velnefen, "lg");
            awaitScreen(SC2ImageListActivity.class);
        } finally {
            other.stop();
        }

        XhwCameraServer camera = new XhwCameraServer(photos(4), 0, 1);
        try {
            set("camera.xhw.address", "127.0.0.1:" + camera.getPort());
            Screens.setSsid("XHW_9012");
            // hzSetup is called first, and the xhw launch then reaches this package's own init
            // screen.
            JavaMethodWrapper.invoke(velnefen, "hzSetup");
            launch(velnefen, "xhw");
            awaitScreen(com.velnefen.xhwcamera.XHWInitCameraActivity.class);
        } finally {
            camera.close();
        }
    }

    @Test
    public void activityResultsReachOnlyThePendingCallbackOnce() throws Exception {
        // The cast gives access to the callback field, which the test sets directly to make a
        // launch pending.
        MyIntentModule module = (MyIntentModule) module();
        Activity main = screens.top();
        Intent error = new Intent().putExtra("msg", "相机存储空间已满");
        // Delivered before the test sets any callback.
        module.onActivityResult(main, 1, Activity.RESULT_OK, new Intent());
        module.callback = answer;
        // Two error results carrying the msg extra follow, under codes 7 and 2, yet only one
        // photoError appears in the final list.
        module.onActivityResult(main, 7, Activity.RESULT_FIRST_USER, error);
        module.onActivityResult(main, 2, Activity.RESULT_FIRST_USER, error);
        module.onActivityResult(main, 3, Activity.RESULT_CANCELED, null);
        module.callback = answer;
        module.onActivityResult(main, 1, Activity.RESULT_CANCELED, null);
        module.callback = answer;
        // A successful code-3 result copies uri, fileSize and path from the extras into the
        // answer.
        module.onActivityResult(main, 3, Activity.RESULT_OK, new Intent().putExtra("uri", "content://x/1.jpg")
                .putExtra("fileSize", 12L).putExtra("path", "/x/1.jpg"));
        // Seven results give exactly three answers: one photoError with the msg text, one cancel
        // and the photo fields, so each pending callback is answered at most once; org.json writes
        // each slash as \/.
        assertEquals("[{\"photoError\":\"相机存储空间已满\"}, {\"didCancel\":true}, "
                + "{\"uri\":\"content:\\/\\/x\\/1.jpg\",\"fileSize\":12,\"path\":\"\\/x\\/1.jpg\"}]", answers.toString());
    }
}
