/*
 * Holds one camera address and, once connected, the SDK session plus the helper objects built from
 * its clients. connect sets PTP/IP on the session config, prepares the session over an INET
 * transport to the stored IP, and only then fills the helpers. disconnect destroys the session and
 * clears the connected and stream flags. The getters return null on a camera that never connected,
 * so callers check connect's result or isConnected first.
 */
package com.obdedor.yzlcamera.MyCamera;

import com.evsalor.control.customer.ICatchCameraConfig;
import com.evsalor.control.customer.ICatchCameraSession;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.obdedor.yzlcamera.Function.BaseProrertys;
import com.obdedor.yzlcamera.Log.AppLog;
import com.obdedor.yzlcamera.SdkApi.CameraAction;
import com.obdedor.yzlcamera.SdkApi.CameraProperties;
import com.obdedor.yzlcamera.SdkApi.CameraState;
import com.obdedor.yzlcamera.SdkApi.FileOperation;
import com.obdedor.yzlcamera.SdkApi.PanoramaPreviewPlayback;

/**
 * One camera at an address. connect opens the SDK session and makes the helpers, which stay null
 * until then.
 */
public class MyCamera {
    private static final String TAG = "MyCamera";
    /** Set while the preview stream runs. */
    public boolean isStreamReady = false;
    /** 0 still, 1 video, while a time-lapse runs. */
    public int timeLapsePreviewMode = 0;

    private final CameraType cameraType;
    private final String ssid;
    private final String ipAddress;

    /**
     * Set only by a successful connect; every helper below is built from this session's clients.
     */
    private ICatchCameraSession session;
    private boolean connected = false;
    private CameraProperties cameraProperties;
    private CameraAction cameraAction;
    private CameraState cameraState;
    private FileOperation fileOperation;
    private PanoramaPreviewPlayback panoramaPreviewPlayback;
    private BaseProrertys baseProrertys;

    public MyCamera(CameraType cameraType, String ssid, String ipAddress) {
        this.cameraType = cameraType;
        this.ssid = ssid;
        this.ipAddress = ipAddress;
    }

    /**
     * Opens the session over Wi-Fi; false when no camera answers.
     */
    public boolean connect(boolean enablePTPIP) {
        // A fresh session is made on each call and kept only if prepareSession succeeds, so a
        // failed connect leaves the fields from any earlier connect as they were.
        ICatchCameraSession newSession = new ICatchCameraSession();
        ICatchCameraConfig config = newSession.getCameraConfig();
        // The PTP/IP choice is applied to the config before prepareSession is called.
        if (enablePTPIP) {
            config.enablePTPIP();
        } else {
            config.disablePTPIP();
        }
        try {
            // A false return and an exception both end as false with a log line that names the
            // address and network, so failures can be told apart.
            if (!newSession.prepareSession(new ICatchINETTransport(ipAddress))) {
                AppLog.e(TAG, "no camera answers at " + ipAddress + " (" + ssid + ")");
                return false;
            }
        } catch (Exception e) {
            AppLog.e(TAG, "connect: " + e);
            return false;
        }
        session = newSession;
        // The property and control helpers share the session's control client. Each connect builds
        // new helper objects, so references taken before a reconnect still point at the old
        // session's clients.
        cameraProperties = new CameraProperties(session.getPropertyClient(), session.getControlClient());
        cameraAction = new CameraAction(session.getControlClient());
        cameraState = new CameraState(session.getControlClient());
        fileOperation = new FileOperation(session.getPlaybackClient());
        panoramaPreviewPlayback = new PanoramaPreviewPlayback(session.getPancamPreview());
        // BaseProrertys is built without the session.
        baseProrertys = new BaseProrertys();
        connected = true;
        return true;
    }

    /**
     * Destroys the session but leaves the session field and the helpers set, so the getters still
     * return them; only the connected and stream flags are reset, and the result is always true.
     */
    public boolean disconnect() {
        if (session != null) {
            session.destroySession();
        }
        connected = false;
        isStreamReady = false;
        return true;
    }

    /**
     * Reports the flag set by connect and cleared by disconnect; it does not ask the camera.
     */
    public boolean isConnected() {
        return connected;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public CameraProperties getCameraProperties() {
        return cameraProperties;
    }

    public CameraAction getCameraAction() {
        return cameraAction;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public FileOperation getFileOperation() {
        return fileOperation;
    }

    public PanoramaPreviewPlayback getPanoramaPreviewPlayback() {
        return panoramaPreviewPlayback;
    }

    public BaseProrertys getBaseProrertys() {
        return baseProrertys;
    }
}
