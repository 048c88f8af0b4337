/*
 * Runs the connect step as a task. It asks heartbeat.connect to open the link with a frame
 * listener attached, then tells the connector whether it connected or failed. Each frame is parsed
 * by its type byte, and the parsed reply is dispatched together with its message ID.
 */
package com.bralelor.camera.library.device;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Opens the camera link; replies are parsed and handed to the command pool.
 */
class ConnectTask implements Runnable {
    private final DeviceConnector connector;
    private final InetSocketAddress address;

    ConnectTask(DeviceConnector connector, InetSocketAddress address) {
        this.connector = connector;
        this.address = address;
    }

    @Override
    public void run() {
        try {
            connector.heartbeat.connect(address, frame -> {
                Response response;
                String messageId;
                // Only type 6 is parsed as a file; every other type is parsed as JSON.
                if (Response.parseType(frame) == Protocol.TYPE_FILE) {
                    MediaResponse media = new MediaResponse(frame);
                    // A malformed frame makes parse throw ProtocolException out of the listener,
                    // and that frame is never dispatched.
                    media.parse();
                    response = media;
                    messageId = media.messageId;
                } else {
                    ReplyResponse reply = new ReplyResponse(frame);
                    reply.parse();
                    response = reply;
                    messageId = reply.messageId;
                }
                connector.commandPool.dispatch(response, messageId);
            });
        } catch (IOException e) {
            connector.notifyConnectFailed();
            return;
        }
        // A failed connect returns above, so it never also reports connected.
        connector.notifyConnected();
    }
}
