/*
 * Tracks one camera connection through three states. It checks the hotspot before asking the
 * shared DeviceConnector to connect, and turns that connector's listener events into state changes
 * and ICallback calls. Because it registers itself as the listener in its constructor, every
 * connect and disconnect result arrives through the overridden methods. On connect it pushes the
 * system time and refreshes the calibration table version. On failure or disconnect it resets
 * HZCameraConfigure.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import com.bralelor.camera.library.connection.HotspotValidator;
import com.bralelor.camera.library.device.DeviceConnector;

import java.net.InetSocketAddress;

public class HZCameraConnector implements DeviceConnector.ConnectionListener {
    private enum ConnectionState {
        // 未连接
        kNotConnected,
        // 连接中
        kConnecting,
        // 已经连接上相机，连接完毕。
        kConnected
    }

    /**
     * 连接相机失败或者异常断开的错误。
     */
    public enum ErrorType {
        /**
         * 正常
         */
        kNormal,
        /**
         * 假热点
         */
        kHotspotInvalid,
        /**
         * 异常
         */
        kExceptionOccurs,
        /**
         * 远端错误
         */
        kRemoteError,
        /**
         * 没有收到心跳包
         */
        kNoKeepAlivePacketReceived,
        /**
         * 未知
         */
        kUnknown,
    }

    public interface ICallback {
        void onCameraConnected();
        void onCameraDisconnected(ErrorType errType);
        void onCameraConnectFailed(ErrorType errType);
    }

    private static HZCameraConnector instance;

    private HotspotValidator hotspotValidator;
    private DeviceConnector cameraConnection;

    private ConnectionState state;
    private ICallback callback;

    private HZCameraConnector() {
        this.state = ConnectionState.kNotConnected;
        this.hotspotValidator = HotspotValidator.getInstance();
        this.cameraConnection = DeviceConnector.getInstance();
        // Without this registration the state would stay at kConnecting after a connect request,
        // because results only come back through the listener methods.
        this.cameraConnection.setListener(this);
    }

    public static HZCameraConnector sharedConnector() {
        synchronized (HZCameraConnector.class) {
            if (HZCameraConnector.instance == null) {
                HZCameraConnector.instance = new HZCameraConnector();
            }
        }
        return HZCameraConnector.instance;
    }



    // 连接相机
    public synchronized void connectCamera(String cameraSSID) {
        // Null becomes an empty string only for the log message; the validator below still
        // receives the original argument.
        String ssid = cameraSSID == null ? "" : cameraSSID;
        // 判断假热点
        if (!this.hotspotValidator.isValidHotspot(cameraSSID)) { // 假热点
            // 回调连接相机失败
            if (this.callback != null) {
                Log.w("HZCameraConnector", "Try to connect to invalid device: " + ssid);
                this.callback.onCameraConnectFailed(ErrorType.kHotspotInvalid);
            }
            return;
        }

        // 根据状态处理
        if (this.state == ConnectionState.kNotConnected) {
            // 开始连接
            this.state = ConnectionState.kConnecting;
            // The state was set to kConnecting just before, so a second call that arrives before
            // the result falls into the ignored branch.
            InetSocketAddress address = this.hotspotValidator.getDeviceAddress();
            this.cameraConnection.connect(address);
        } else if (this.state == ConnectionState.kConnecting) {
            // 上次执行连接未完成，在未正确连接上相机前请求连接则忽略本次请求，等待。

        } else if (this.state == ConnectionState.kConnected) {
            // 已经连接完成，直接回调成功。
            if (this.callback != null) {
                // Repeated connect requests on a live connection are answered at once, without
                // reconnecting.
                this.callback.onCameraConnected();
            }
        }
    }

    // 断开相机链接
    public synchronized void disconnectCamera() {
        // The state is not changed here; it returns to kNotConnected when the connector reports
        // the disconnect through one of the listener methods.
        this.cameraConnection.disconnect();
    }


    public boolean isConnected() {
        return this.state == ConnectionState.kConnected;
    }


    public void setCallback(ICallback cb) {
        this.callback = cb;
    }

    private void handleDisconnect(ErrorType errType) {
        // 设置状态
        if (this.state == ConnectionState.kNotConnected) {
            // 之前已经处理过对某个事件对应的操作了，此处忽略。
            return ;
        }
        this.state = ConnectionState.kNotConnected;

        // 重置相机配置
        HZCameraConfigure.sharedConfigure().reset();

        // 回调
        if (this.callback != null) {
            this.callback.onCameraDisconnected(errType);
        }
    }


    @Override
    public void onDeviceConnected() {
        // The state is set first, so isConnected is already true while the time sync, the version
        // refresh with no callback, and the client callback run.
        this.state = ConnectionState.kConnected;
        // 更新系统时间
        HZCameraSettings.sharedSettings().setSystemTime(null);

        // 更新latest calibration table version
        HZCameraConfigure.sharedConfigure().updateCalibrationTableVersion(null);

        // 回调
        if (this.callback != null) {
            this.callback.onCameraConnected();
        }
    }

    @Override
    public void onDeviceConnectFailed() {
        // No state guard applies here, so every failure report resets the configuration and
        // reaches the callback as kExceptionOccurs.
        this.state = ConnectionState.kNotConnected;
        // 重置相机配置
        HZCameraConfigure.sharedConfigure().reset();

        // 回调
        if (this.callback != null) {
            this.callback.onCameraConnectFailed(ErrorType.kExceptionOccurs);
        }
    }

    @Override
    public void onDeviceDisconnected() {
        this.handleDisconnect(ErrorType.kNormal);
    }

    @Override
    public void onDeviceDisconnectedUnexpected() {
        this.handleDisconnect(ErrorType.kExceptionOccurs);
    }

    @Override
    public void onDeviceDisconnectedByRemoteDevice() {
        this.handleDisconnect(ErrorType.kRemoteError);
    }

    @Override
    public void onDeviceDisconnectedByNoKeepAlivePacketReceived() {
        this.handleDisconnect(ErrorType.kNoKeepAlivePacketReceived);
    }
}
