/*
 * JUnit tests under Robolectric that set up MainActivity before each test and call the
 * application's React native modules directly through JavaMethodWrapper, as the JS bridge would.
 * Every test reads the ReactInstanceManager from the application's React host. Callback arguments
 * are gathered into one list and compared by its string form. After each test, Screens.close()
 * detaches the camera module from the connector.
 */
package com.obdedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.velnefen.SplashView;
import com.wechatlib.WeChatLibModule;
import com.wk720.MainActivity;
import com.wk720.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start and the React modules that are not camera screens, as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private ActivityController<MainActivity> controller;
    private ReactInstanceManager host;
    private final List<Object> answers = new ArrayList<>();
    /**
     * Appends each callback's arguments in call order, so one callback call with one argument
     * prints as [that argument].
     */
    private final Callback answer = args -> answers.addAll(Arrays.asList(args));

    @Before
    public void start() {
        // Makes starting an intent that resolves to no activity throw during the test instead of
        // being dropped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @After
    public void stop() {
        Screens.close();
    }

    private Object call(String module, String method, Object... args) throws Exception {
        // Drains the main looper after the call, so work the method posted there, such as hiding
        // the splash dialog, is done before the test asserts.
        Object result = JavaMethodWrapper.invoke(host.getNativeModule(module), method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void startShowsSplashAndRegistersEveryModuleUntilJsHidesIt() throws Exception {
        // After setup, the latest dialog is the one shown at start.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        for (String name : new String[]{"SplashScreen", "QuickMd5", "ReactNativePanoramaView", "ThirdPartyLogin"}) {
            assertNotNull(name, host.getNativeModule(name));
        }
        assertNotNull(host.getViewManager("SplashAdView"));
        call("SplashScreen", "hide");
        assertFalse(splash.isShowing());
    }

    @Test
    public void kuaishouLoginWithoutTheKwaiAppFails() throws Exception {
        call("ThirdPartyLogin", "kuaishouLogin", new JSONObject("{appKey:'ks123',scope:'user_info'}"),
                answer);
        // When the other app's activity cannot be found, the callback gets a single JSON string
        // with evt set to failed and a message.
        assertEquals("[{\"evt\":\"failed\",\"msg\":\"Kwai activity not found\"}]", answers.toString());
    }

    @Test
    public void douyinLoginAnswersFromItsHandler() throws Exception {
        call("ThirdPartyLogin", "douyinLogin", new JSONObject("{appKey:'dy123',scope:'user_info'}"),
                answer);
        assertEquals("[intent open success.]", answers.toString());
    }

    @Test
    public void quickMd5Installs() throws Exception {
        // The install method's return value comes back directly from JavaMethodWrapper.invoke.
        assertEquals(true, call("QuickMd5", "install"));
    }

    @Test
    public void splashAdViewIsCreatedForTheCurrentActivity() {
        ReactApplicationContext context = host.getCurrentReactContext();
        // The view is created with a themed context built from the running React context and the
        // set-up MainActivity.
        Object view = host.getViewManager("SplashAdView").createView(new ThemedReactContext(context, controller.get()));
        assertTrue(view instanceof SplashView);
    }

    @Test
    public void weChatEntryForwardsItsIntentAndFinishes() {
        Intent intent = new Intent().putExtra("_wxapi_command_type", 1);
        // create() alone runs onCreate. The assertions check that the same extra object reached
        // the module's handled intent and that onCreate already finished the activity.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertSame(intent.getExtras().get("_wxapi_command_type"),
                WeChatLibModule.getHandledIntent().getExtras().get("_wxapi_command_type"));
        assertTrue(activity.isFinishing());
    }
}
