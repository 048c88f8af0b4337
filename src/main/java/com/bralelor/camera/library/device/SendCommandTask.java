/*
 * A Runnable that sends one command through the connector's heartbeat and keeps the connector's
 * commandPool in step with whether the frame actually went out.
 */
package com.bralelor.camera.library.device;

/**
 * Registers the handler for the command's replies, then writes the frame. A failed write takes
 * the handler back out and tells it.
 */
class SendCommandTask implements Runnable {
    private final DeviceConnector connector;
    private final Command command;
    private final DeviceConnector.CommandHandler handler;

    SendCommandTask(DeviceConnector connector, Command command, DeviceConnector.CommandHandler handler) {
        this.connector = connector;
        this.command = command;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler != null) {
            // Registering before the write means the handler is already in the pool when the frame
            // leaves. With a null handler nothing is registered, and a failed write goes
            // unreported.
            connector.commandPool.add(command, handler);
        }
        if (!connector.heartbeat.send(command.getData())) {
            if (handler != null) {
                // The handler is removed before it is told, so the pool never keeps a handler for
                // a command that never left.
                connector.commandPool.remove(command);
                handler.onSendRequestFailed(command);
            }
        }
    }
}
