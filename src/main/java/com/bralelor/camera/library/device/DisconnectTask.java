/*
 * Closes the link and reports the disconnection only when heartbeat.close() returns true; a false
 * result sends no notice.
 */
package com.bralelor.camera.library.device;

class DisconnectTask implements Runnable {
    private final DeviceConnector connector;

    DisconnectTask(DeviceConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        if (connector.heartbeat.close()) {
            connector.notifyDisconnected();
        }
    }
}
