/*
 * Follows the same steps as SendCommandTask, but for uploads. It registers the handler in
 * commandPool, hands the stream and its total length to heartbeat.sendStream, and on failure takes
 * the handler back out and calls onSendRequestFailed.
 */
package com.bralelor.camera.library.device;

/**
 * Sends an upload frame from the command's stream, reporting progress to the handler.
 */
class SendStreamTask implements Runnable {
    private final DeviceConnector connector;
    private final FileUploadCommand command;
    private final DeviceConnector.ResponseCommand handler;

    SendStreamTask(DeviceConnector connector, FileUploadCommand command, DeviceConnector.ResponseCommand handler) {
        this.connector = connector;
        this.command = command;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler != null) {
            connector.commandPool.add(command, handler);
        }
        // The same handler is passed to sendStream as well, so it is the object that receives
        // progress. A null handler skips both the registration and the failure report, but
        // sendStream still receives the null.
        if (!connector.heartbeat.sendStream(command.getStream(), command.getTotalLength(), handler)) {
            if (handler != null) {
                connector.commandPool.remove(command);
                handler.onSendRequestFailed(command);
            }
        }
    }
}
