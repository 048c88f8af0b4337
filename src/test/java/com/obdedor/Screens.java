/*
 * Keeps a stack of open activities under Robolectric, with the root activity given to the
 * constructor at the bottom. settle() alternates two steps: it drains the main looper, then calls
 * step(). step() builds and pushes an activity for each recorded startActivityForResult, and pops
 * a finishing top activity, passing its result to the root through onActivityResult. press() waits
 * through settle() for a view to become clickable, clicks it, and waits for a visible reaction.
 * Every line from note() goes both to the public log and to stdout. The constructor also sets
 * shared device state: free space, a resolvable Wi-Fi settings activity and strict activity
 * checking.
 */
package com.obdedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bralelor.camera.library.cameramanager.HZCameraConnector;
import com.obdedor.xhwcamera.XHWCameraConnectorJava;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for the app's screens under Robolectric: starts each screen an activity asks
 * for, hands a finished screen's result back to the one that asked, and presses views as a user.
 */
public class Screens {
    /**
     * One open activity, the controller that drives its lifecycle, and the request code it was
     * started with; -1 marks the root, which is never given a result.
     */
    private static class Screen {
        final Activity activity;
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.activity = controller.get();
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * The root is at index 0, and step() never pops it because it checks size > 1, so top() always
     * finds an entry.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Every note line in order, so callers can read back which screens opened and closed and what
     * was pressed.
     */
    public final List<String> log = new ArrayList<>();

    public Screens(ActivityController<? extends Activity> root) {
        // Request code -1 keeps the root out of result delivery, which step() only does for codes
        // >= 0.
        stack.add(new Screen(root, -1));
        // Clears FileProvider's static cache so file paths resolve against this run's app folders.
        forgetFileProviderRoots();
        // The device has 8 GB free, a Wi-Fi settings screen, and no other app installed.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 21, 1 << 21, 1 << 21);
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.WifiSettings");
        // The settings component is registered first and then given an ACTION_WIFI_SETTINGS filter
        // with the default category, so an implicit Wi-Fi settings intent resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter wifiSettings = new IntentFilter(Settings.ACTION_WIFI_SETTINGS);
        wifiSettings.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(settings, wifiSettings);
        // With activity checking on, starting an intent that resolves to no activity throws
        // instead of being recorded silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Ends the run: the app's camera module stops listening to the HZ connector, which outlives
     * the run in this JVM (a real app's process ends with it).
     */
    public static void close() {
        // When the React instance has no such module there is nothing to unregister; otherwise the
        // module is passed as the connector's callback type.
        Object module = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getNativeModule("MyIntentModule");
        if (module != null) XHWCameraConnectorJava.INSTANCE.unregisterCallback((HZCameraConnector.ICallback) module);
    }

    /** The device's Wi-Fi network, as Android reports it. */
    public static void setSsid(String ssid) {
        // A new WifiInfo is built on each call, so WifiManager reports only the SSID from the most
        // recent call.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * The root is never removed, so this always returns an activity.
     */
    public Activity top() {
        return stack.get(stack.size() - 1).activity;
    }

    private void note(String line) {
        log.add(line);
        System.out.println(line);
    }

    /** Runs the app until the condition holds or the time is up; true if it holds. */
    public boolean settle(long millis, BooleanSupplier until) {
        // Each round drains the main looper, calls step() and then tests the condition, so the
        // condition is checked at least once. For example, settle(0, c) returns true at once if c
        // already holds, and otherwise returns false after one sleep.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            step();
            if (until.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // Real time passes between rounds so worker threads can post their results to the
                // main looper before the next idle; an interrupt ends the wait with false.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    private void step() {
        // Iterates over a copy because start() pushes onto the stack. Each
        // getNextStartedActivityForResult call consumes one recorded start, so the while loop
        // drains every start an activity made since the last step; screens pushed here are scanned
        // on the next call.
        for (Screen screen : new ArrayList<>(stack)) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(screen.activity).getNextStartedActivityForResult()) != null) {
                start(next.intent, next.requestCode);
            }
        }
        // At most one screen is popped per call, so a chain of finishing screens closes over
        // successive settle rounds; a finishing root is left in place.
        Screen top = stack.get(stack.size() - 1);
        if (stack.size() > 1 && top.activity.isFinishing()) {
            stack.remove(top);
            int resultCode = shadowOf(top.activity).getResultCode();
            Intent data = shadowOf(top.activity).getResultIntent();
            note("closed: " + top.activity.getClass().getName() + " result " + resultCode
                    + (data == null || data.getExtras() == null ? "" : " " + data.getExtras()));
            // Ends the closed activity's lifecycle before the screen beneath it is resumed.
            top.controller.pause().stop().destroy();
            // The result always goes to the activity at index 0, not to the screen now on top.
            // With two screens pushed, the inner one's result reaches the root, not the screen
            // that started it.
            if (top.requestCode >= 0) deliver(stack.get(0).activity, top.requestCode, resultCode, data);
            // Resumes whatever is now on top; after a single pushed screen closes, that is the
            // root.
            stack.get(stack.size() - 1).controller.resume();
        }
    }

    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        // An intent with no explicit component, or a component in another package, is only logged
        // and never pushed, so the Wi-Fi settings intent leaves the stack unchanged.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            note("screen: " + (component == null ? intent.getAction() : component.flattenToString()) + " (outside the app)");
            return;
        }
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity; setup()
            // runs the activity through create, start, resume and visible before it is pushed.
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            note("screen: " + type.getName());
            stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deliver(Activity to, int requestCode, int resultCode, Intent data) {
        try {
            // onActivityResult is protected on Activity, so it is reached by reflection; invoke
            // still dispatches to the receiving subclass's override.
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(to, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String stateOf(View view) {
        // Joins the enabled flag, the visibility, the shown flag and, for text views, the text, so
        // press() can detect a change in any of them after a click.
        return view.isEnabled() + " " + view.getVisibility() + " " + view.isShown()
                + (view instanceof TextView ? " " + ((TextView) view).getText() : "");
    }

    /** FileProvider keeps the app folders of the first test in a static cache; each test has new ones. */
    public static void forgetFileProviderRoots() {
        // Reads the private static cache by its field name and clears it while holding the map's
        // own lock.
        Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        synchronized (roots) {
            roots.clear();
        }
    }

    /** Waits until the open screen shows an enabled view of that id name, then clicks it; "back" is the back key. */
    public boolean press(String idName, long millis) {
        if (idName.equals("back")) {
            // settle(200, () -> false) can only return false, so "|| true" makes back always
            // report success after letting the app run for about 200 ms.
            top().onBackPressed();
            return settle(200, () -> false) || true;
        }
        // Resolves the name among the app package's id resources; an unknown name yields 0.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.obdedor");
        // The view is looked up again on the current top in every round, because the top screen
        // can change while waiting; it must be enabled and VISIBLE, not just present.
        boolean ready = settle(millis, () -> {
            View view = top().findViewById(id);
            return view != null && view.isEnabled() && view.getVisibility() == View.VISIBLE;
        });
        if (!ready) return false;
        note("press: " + idName);
        // Holds the screen and view as they were at the click, so the reaction check compares
        // against the same objects even after another screen opens.
        Activity screen = top();
        View view = screen.findViewById(id);
        String before = stateOf(view);
        view.performClick();
        // As a user would, waits until the screen reacts to the press.
        settle(2000, () -> screen.isFinishing() || top() != screen || !stateOf(view).equals(before));
        // Reports true once the click is made, whether or not a reaction was seen within the 2
        // seconds.
        return true;
    }
}
