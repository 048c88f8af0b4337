/*
 * Binds the app process to the camera's Wi-Fi network and releases that binding. NetworkBinder is
 * a singleton holding the application context. It asks ConnectivityManager for a Wi-Fi transport
 * network. When the system reports one available, WifiNetworkCallback checks the connected SSID
 * with HotspotValidator, binds the process to that network, unregisters the request and reports to
 * the caller. unbindNetwork drops any pending request and clears the process binding, and failures
 * reach callers as the ERROR_CODE constants.
 */
package com.bralelor.camera.library.cameramanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.connection.HotspotValidator;

import java.lang.ref.WeakReference;

public class HZCameraNetwork {
    /**
     * Codes by path: 4001 when no context or ConnectivityManager is available or the context was
     * collected, 4002 when the system bind or unbind call returns false, 4003 when the SSID is
     * rejected, 4004 when the SSID is empty, and 4005 below API 21.
     */
    public static final int ERROR_CODE_CONTEXTERR = 4001;
    public static final int ERROR_CODE_SYSTEMERR = 4002;
    public static final int ERROR_CODE_INVALIDHOTSOPT = 4003;
    public static final int ERROR_CODE_UNKNOWNHOTSPOT = 4004;
    public static final int ERROR_CODE_APINOTSUPPORT = 4005;

    public interface HZICameraBindNetworkCallback {
        void onBindNetworkSucceed();
        void onBindNetworkFailed(int errorCode);
    }

    public interface HZICameraUnbindNetworkCallback {
        void onUnbindNetworkSucceed();
        void onUnbindNetworkFailed(int errorCode);
    }

    static class NetworkBinder {

        /**
         * The first caller's context is kept, as its application context, and later contexts are
         * ignored. If that first context was null, every later bind and unbind fails with
         * ERROR_CODE_CONTEXTERR.
         */
        static NetworkBinder getInstance(Context context) {
            synchronized (NetworkBinder.class) {
                if (null == instance) {
                    instance = new NetworkBinder(context);
                }
            }

            return instance;
        }

        /**
         * Only one request is registered at a time. Calling again with the same callback while a
         * request is pending does nothing. A different callback replaces the pending request, and
         * the earlier callback then never hears a result.
         */
        void bindNetwork(final HZICameraBindNetworkCallback callback) {

            if (Build.VERSION.SDK_INT >= 21) {
                boolean isOk = this.ensureConnectivityManager();

                if (!isOk) {
                    if (null != callback) {
                        callback.onBindNetworkFailed(ERROR_CODE_CONTEXTERR);
                    }
                } else {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                    if (null != this.networkCallback) {
                        if ((null != this.networkCallback.callback) && (this.networkCallback.callback == callback)) {
                            Log.w("NetworkManager", "Network callback already registered.");
                            return;
                        }

                        this.unregisterCallback();
                    }

                    this.networkCallback = new WifiNetworkCallback(this.context, callback, this);
                    this.connectivityManager.requestNetwork(builder.build(), this.networkCallback);
                }
            } else if (null != callback) {

                callback.onBindNetworkFailed(ERROR_CODE_APINOTSUPPORT);
            }
        }

        /**
         * Unregisters any pending bind request first, so it cannot bind after this call, then
         * clears the process binding by passing null. The log line runs on every path except when
         * no ConnectivityManager is available.
         */
        void unbindNetwork(final HZICameraUnbindNetworkCallback callback) {
            boolean isOk;

            if (Build.VERSION.SDK_INT >= 21) {
                this.unregisterCallback();

                isOk = this.ensureConnectivityManager();
                if (!isOk) {
                    if (null != callback) {
                        callback.onUnbindNetworkFailed(ERROR_CODE_CONTEXTERR);
                    }

                    return;
                } else {
                    isOk = false;

                    if (Build.VERSION.SDK_INT >= 23) {
                        isOk = this.connectivityManager.bindProcessToNetwork(null);

                    } else {
                        isOk = ConnectivityManager.setProcessDefaultNetwork(null);
                    }

                    if (null != callback) {

                        if (isOk) {
                            callback.onUnbindNetworkSucceed();
                        } else {
                            callback.onUnbindNetworkFailed(ERROR_CODE_SYSTEMERR);
                        }
                    }
                }

            } else if (null != callback) {

                callback.onUnbindNetworkFailed(ERROR_CODE_APINOTSUPPORT);
            }

            Log.w("NetworkManager", "Unbind camera network.");
        }

        /**
         * networkCallback is only ever set after a ConnectivityManager was obtained, so without
         * one there is nothing to unregister.
         */
        private void unregisterCallback() {

            if (null != this.connectivityManager) {

                if (null != this.networkCallback) {

                    this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
                }

                this.networkCallback = null;
            }
        }

        /**
         * Holds the context and binder weakly, so the callback kept by the system does not keep
         * them alive; the caller's callback is held strongly.
         */
        private static class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {

            WifiNetworkCallback(Context appContext, HZICameraBindNetworkCallback callback, NetworkBinder networkBinder) {

                this.contextRef = new WeakReference<Context>(appContext.getApplicationContext());
                this.callback = callback;

                if (null != networkBinder) {

                    this.binderRef = new WeakReference<>(networkBinder);
                }
            }

            @Override
            public void onAvailable(Network network) {

                WifiInfo wifiInfo;
                String ssid;

                boolean isOk;

                Context appContext = (null != this.contextRef) ? this.contextRef.get() : null;

                if (null != appContext) {

                    WifiManager wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);

                    ConnectivityManager cm = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                    HotspotValidator ssidMatcher = HotspotValidator.getInstance();

                    wifiInfo = wifiManager.getConnectionInfo();
                    ssid = (null != wifiInfo) ? wifiInfo.getSSID() : "";

                    if (TextUtils.isEmpty(ssid)) {
                        notifyResult(false, ERROR_CODE_UNKNOWNHOTSPOT);
                        return;
                    }

                    if (ssidMatcher.isValidHotspot(ssid)) {
                        isOk = false;

                        if (Build.VERSION.SDK_INT >= 23) {

                            cm.bindProcessToNetwork(null);
                            isOk = cm.bindProcessToNetwork(network);
                        } else {
                            ConnectivityManager.setProcessDefaultNetwork(null);
                            isOk = ConnectivityManager.setProcessDefaultNetwork(network);
                        }

                        Log.w("NetworkManager", "Bind camera network: " + isOk);
                        notifyResult(isOk, ERROR_CODE_SYSTEMERR);

                    } else {
                        notifyResult(false, ERROR_CODE_INVALIDHOTSOPT);
                    }

                } else {
                    notifyResult(false, ERROR_CODE_CONTEXTERR);
                }

            }

            /**
             * Unregisters through the binder, if it is still reachable, before reporting, so a
             * callback that calls bindNetwork again starts with no pending request. errorCode is
             * used only when isOk is false.
             */
            private void notifyResult(boolean isOk, int errorCode) {

                if (null != this.binderRef) {

                    NetworkBinder binder = this.binderRef.get();
                    if (null != binder) {
                        binder.unregisterCallback();
                    }
                }

                if (null != this.callback) {

                    if (isOk) {
                        this.callback.onBindNetworkSucceed();
                    } else {
                        this.callback.onBindNetworkFailed(errorCode);
                    }
                }
            }

            private WeakReference<Context> contextRef = null;
            private HZICameraBindNetworkCallback callback = null;
            private WeakReference<NetworkBinder> binderRef = null;
        }


        private NetworkBinder(Context appContext) {
            if (null != appContext) {
                this.context = appContext.getApplicationContext();
                this.ensureConnectivityManager();
            }
        }

        /**
         * Fetches the manager once and caches it. It returns false only when no context was ever
         * given.
         */
        private boolean ensureConnectivityManager() {

            if ((null != this.context) && (null == this.connectivityManager)) {
                this.connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            return (null != this.connectivityManager);
        }

        private ConnectivityManager connectivityManager;
        private WifiNetworkCallback networkCallback;
        private static NetworkBinder instance = null;

        private Context context;

    }

}
