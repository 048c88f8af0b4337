/*
 * Writes raw bytes through the connector's heartbeat. No handler is registered, and the result of
 * the send is not used.
 */
package com.bralelor.camera.library.device;

class SendRawTask implements Runnable {
    private final DeviceConnector connector;
    private final byte[] data;

    SendRawTask(DeviceConnector connector, byte[] data) {
        this.connector = connector;
        this.data = data;
    }

    @Override
    public void run() {
        connector.heartbeat.send(data);
    }
}
