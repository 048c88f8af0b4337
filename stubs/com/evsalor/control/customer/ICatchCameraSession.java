/*
 * Stand-in for the camera SDK's native session: it reaches the camera and hands out the SDK's
 * control, playback, property and config interfaces and the panorama preview. The camera is the
 * in-process stand-in standin.yzl.YzlCamera, so the transport's address is only named, never
 * connected to. Each interface call goes to the like-named method of the camera (or, for the
 * config, of this session); one the stand-in lacks throws UnsupportedOperationException.
 */
package com.evsalor.control.customer;

import com.evsalor.pancam.customer.ICatchPancamPreview;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import standin.yzl.YzlCamera;

public class ICatchCameraSession {
    private boolean ptpip = true;
    private ICatchITransport transport;
    private volatile YzlCamera camera;
    private ICatchPancamPreview preview;

    public ICatchCameraConfig getCameraConfig() {
        return client(ICatchCameraConfig.class, true);
    }

    public boolean enablePTPIP() {
        ptpip = true;
        return true;
    }

    public boolean disablePTPIP() {
        ptpip = false;
        return true;
    }

    /**
     * False when no camera answers. Over Wi-Fi the camera speaks PTP/IP only.
     */
    public boolean prepareSession(ICatchITransport transport) throws IchTransportException {
        if ((transport instanceof ICatchINETTransport && !ptpip) || !transport.prepareTransport()) {
            return false;
        }
        camera = YzlCamera.attach();
        if (camera == null) {
            transport.destroyTransport();
            return false;
        }
        this.transport = transport;
        preview = new ICatchPancamPreview(camera);
        return true;
    }

    public boolean destroySession() {
        if (camera == null) {
            return false;
        }
        preview.release();
        camera = null;
        try {
            transport.destroyTransport();
        } catch (IchTransportException e) {
            e.printStackTrace();
        }
        return true;
    }

    public ICatchCameraControl getControlClient() {
        return client(ICatchCameraControl.class, false);
    }

    public ICatchCameraPlayback getPlaybackClient() {
        return client(ICatchCameraPlayback.class, false);
    }

    public ICatchCameraProperty getPropertyClient() {
        return client(ICatchCameraProperty.class, false);
    }

    public ICatchPancamPreview getPancamPreview() {
        return preview;
    }

    private <T> T client(Class<T> type, final boolean toSession) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object target = toSession ? this : camera;
            if (target == null) {
                throw new IchInvalidSessionException("session destroyed");
            }
            Method own;
            try {
                own = target.getClass().getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new UnsupportedOperationException(method.getName() + " is not in the stand-in");
            }
            try {
                return own.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }
}
