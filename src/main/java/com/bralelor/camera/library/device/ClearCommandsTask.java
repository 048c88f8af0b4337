/*
 * Runnable that drops every handler waiting for a reply. Observers stay registered, and dropped
 * handlers get no timeout call.
 */
package com.bralelor.camera.library.device;

class ClearCommandsTask implements Runnable {
    private final DeviceConnector connector;

    ClearCommandsTask(DeviceConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.commandPool.clear();
    }
}
