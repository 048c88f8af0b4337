/*
 * A single test that works as a command-line launcher: system properties choose a module, a
 * method, a JSON argument, a Wi-Fi SSID, views to press and a wait in seconds. It sets up
 * MainActivity at the root of a Screens stack. It then invokes the chosen React method with the
 * JSON first and printing callbacks after it. Finally it lets the app run until a callback fires,
 * presses each listed view, and prints the open screen.
 */
package com.obdedor;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.wk720.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app (README: the start command) and plays the JS side of one call:
 * -Dmodule=NAME -Dmethod=NAME [-Darg=JSON] [-Dssid=WIFI] [-Dpress=id,id,...] [-Dwait=SECONDS].
 * Prints what each callback receives and which screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The SSID is set before the activity starts, so code that reads the Wi-Fi connection
        // during startup already sees it.
        if (System.getProperty("ssid") != null) Screens.setSsid(System.getProperty("ssid"));
        Screens screens = new Screens(Robolectric.buildActivity(MainActivity.class).setup());
        System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", splash " + (ShadowDialog.getLatestDialog().isShowing() ? "shown" : "hidden"));
        String moduleName = System.getProperty("module");
        // Without a module property, the run ends after printing the start.
        if (moduleName == null) return;
        NativeModule module = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getNativeModule(moduleName);
        if (module == null) throw new IllegalArgumentException("no module " + moduleName);
        String methodName = System.getProperty("method");
        List<Object> args = new ArrayList<>();
        List<Object[]> answers = new ArrayList<>();
        if (System.getProperty("arg") != null) args.add(new JSONObject(System.getProperty("arg")));
        // Pads the arguments with recording callbacks up to the parameter count of every
        // @ReactMethod with that name. For example, a method taking (map, Callback, Callback)
        // called with -Darg gets the JSON plus two callbacks.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                for (int i = args.size(); i < method.getParameterCount(); i++) {
                    args.add((Callback) values -> {
                        answers.add(values);
                        System.out.println("callback: " + Arrays.toString(values));
                    });
                }
            }
        }
        Object result = JavaMethodWrapper.invoke(module, methodName, args.toArray());
        if (result != null) System.out.println("returned: " + result);
        // The wait property is in seconds with a default of 5, so the default is 5000 ms, and the
        // same limit applies to each settle and each press.
        long wait = Long.getLong("wait", 5) * 1000;
        // Returns at the first callback; a method that never calls back uses the whole wait.
        screens.settle(wait, () -> !answers.isEmpty());
        String press = System.getProperty("press", "");
        // An empty property gives no ids, since splitting an empty string would yield one empty
        // id.
        for (String id : press.isEmpty() ? new String[0] : press.split(",")) {
            if (!screens.press(id.trim(), wait)) System.out.println("no view to press: " + id);
        }
        // After presses the app runs again until a callback has arrived; if one already came
        // earlier, this returns after one round.
        if (!press.isEmpty()) screens.settle(wait, () -> !answers.isEmpty());
        System.out.println("open screen: " + screens.top().getClass().getName()
                + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? " (a dialog is shown)" : ""));
        // Drains the remaining main-looper tasks before the test ends.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
