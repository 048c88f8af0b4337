/*
 * Acts as the single process-wide gateway to the camera socket. getInstance lazily builds one
 * instance holding two worker threads: one for connect and disconnect tasks, and one for command,
 * stream and raw sends. Public calls post task objects that receive this connector instead of
 * doing the work on the caller's thread. Each disconnect notifier first posts a clear task to the
 * command worker and then tells the listener, while a connect failure only tells the listener.
 */
package com.bralelor.camera.library.device;

import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.log.LogUtil;
import com.hznovi.camera.basic.helper.tools.SocketClient;
import com.hznovi.camera.basic.helper.tools.WorkerThread;

import java.net.InetSocketAddress;

public class DeviceConnector implements SocketClient.Listener {
    /**
     * Created and read under the class lock in getInstance.
     */
    private static DeviceConnector instance;
    
    private ConnectionListener listener;
    
    private WorkerThread commandExecutor;
    
    private WorkerThread connectionExecutor;
    
    String tag = "HZDeviceConnector";
    
    /**
     * The socket client reports back to this connector as its Listener, and notifyConnected checks
     * its connected state.
     */
    SocketClient heartbeat = new SocketClient(this);
    
    /**
     * Holds the handlers added through registerCommand.
     */
    CommandPool commandPool = new CommandPool();
    
    /**
     * Both workers exist from construction, so connect and sendCommand have a thread to post to.
     */
    private DeviceConnector() {
        ensureConnectionExecutor();
        ensureCommandExecutor();
    }
    
    public static DeviceConnector getInstance() {
        // Creation happens inside the class lock, so concurrent first calls build only one
        // instance.
        synchronized (DeviceConnector.class) {
            if (instance == null) {
                instance = new DeviceConnector();
            }
        }
        return instance;
    }
    
    private void clearPendingCommands() {
        if (commandExecutor != null) {
            // Clearing is handed to the command worker as a task, and nothing is posted when that
            // worker is absent.
            commandExecutor.post(new ClearCommandsTask(this));
        }
    }
    
    /**
     * A worker that has stopped running is dropped and replaced with a new one named HZConnection,
     * so later posts go to a live thread.
     */
    private synchronized void ensureConnectionExecutor() {
        // Clean up old executor reference if it's dead
        if (connectionExecutor != null && !connectionExecutor.isRunning()) {
            connectionExecutor = null;
        }
        // Create new executor if needed
        if (connectionExecutor == null) {
            connectionExecutor = new WorkerThread("HZConnection");
        }
    }
    
    /**
     * Same rule as ensureConnectionExecutor, applied to the HZCommand worker.
     */
    private synchronized void ensureCommandExecutor() {
        // Clean up old executor reference if it's dead
        if (commandExecutor != null && !commandExecutor.isRunning()) {
            commandExecutor = null;
        }
        // Create new executor if needed
        if (commandExecutor == null) {
            commandExecutor = new WorkerThread("HZCommand");
        }
    }
    
    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }
    
    public void notifyDisconnected() {
        // The clear task is posted before the listener hears of the disconnect. The other
        // disconnect notifiers keep the same order.
        clearPendingCommands();
        if (listener != null) {
            listener.onDeviceDisconnected();
        }
    }
    
    public void notifyDisconnectedNoKeepAlive() {
        clearPendingCommands();
        if (listener != null) {
            listener.onDeviceDisconnectedByNoKeepAlivePacketReceived();
        }
    }
    
    public void notifyDisconnectedByRemote() {
        clearPendingCommands();
        if (listener != null) {
            listener.onDeviceDisconnectedByRemoteDevice();
        }
    }
    
    public void notifyDisconnectedUnexpected() {
        clearPendingCommands();
        if (listener != null) {
            listener.onDeviceDisconnectedUnexpected();
        }
    }
    
    public void registerCommand(CommandHandler handler) {
        commandPool.add(handler);
    }
    
    /**
     * Unlike the disconnect notifiers, a failed connect posts no clear task.
     */
    public void notifyConnectFailed() {
        if (listener != null) {
            listener.onDeviceConnectFailed();
        }
    }
    
    public void notifyConnected() {
        // Workers are revived first so that sends issued from onDeviceConnected find a live
        // thread. When the heartbeat client is not connected, the listener hears nothing.
        ensureConnectionExecutor();
        ensureCommandExecutor();
        if (listener != null && heartbeat != null && heartbeat.isConnected()) {
            listener.onDeviceConnected();
        }
    }
    
    public void connect(InetSocketAddress address) {
        // Returns at once, and the ConnectTask does the work on the connection worker.
        connectionExecutor.post(new ConnectTask(this, address));
    }
    
    public void disconnect() {
        connectionExecutor.post(new DisconnectTask(this));
    }
    
    public void sendStreamCommand(FileUploadCommand command, ResponseCommand handler) {
        // A null command is dropped without calling the handler.
        if (command == null) {
            return;
        }
        
        // getFileLength supplies the upload size for this message.
        LogUtil.builder("Stream command : ").append(command.getFileLength()).toString();
        commandExecutor.post(new SendStreamTask(this, command, handler));
    }
    
    public void sendCommand(Command command, CommandHandler handler) {
        if (command == null) {
            return;
        }
        
        // The command's bytes are rendered as text for the LogUtil message before the send task is
        // posted.
        LogUtil.builder("Command: ").append(Utils.bytesToString(command.getData())).toString();
        commandExecutor.post(new SendCommandTask(this, command, handler));
    }
    
    public void sendRaw(byte[] data) {
        // No handler is passed, so nothing here is set up to receive a reply.
        commandExecutor.post(new SendRawTask(this, data));
    }
    
    public interface ConnectionListener {
        void onDeviceConnected();
        
        void onDeviceConnectFailed();
        
        void onDeviceDisconnected();
        
        void onDeviceDisconnectedByRemoteDevice();
        
        void onDeviceDisconnectedByNoKeepAlivePacketReceived();
        
        void onDeviceDisconnectedUnexpected();
    }
    
    /**
     * Contract for routing replies: onRespond takes replies, onSendRequestFailed takes requests
     * that could not be sent, the timestamp and timeout interval describe age, and onTimeout gets
     * the command id.
     */
    public interface CommandHandler {
        boolean onRespond(Protocol.Reply response);
        
        void onSendRequestFailed(Protocol.Request request);
        
        long getTimestamp();
        
        void updateTimestamp();
        
        int getTimeoutInterval();
        
        void onTimeout(String commandId);
    }
    
    /**
     * A handler for stream sends that also receives SocketClient stream events.
     */
    public interface ResponseCommand extends CommandHandler, SocketClient.StreamListener {
    }
    
    /**
     * Default handler. The timestamp starts at construction, in milliseconds from
     * System.currentTimeMillis, and updateTimestamp resets it. The timeout interval defaults to
     * 30000, and onTimeout does nothing unless a subclass overrides it.
     */
    public static abstract class BaseCommand implements CommandHandler {
        private long timestamp = System.currentTimeMillis();
        
        @Override
        public long getTimestamp() {
            return this.timestamp;
        }
        
        @Override
        public void updateTimestamp() {
            this.timestamp = System.currentTimeMillis();
        }
        
        @Override
        public int getTimeoutInterval() {
            return 30000;
        }
        
        @Override
        public void onTimeout(String cmdId) {
        
        }
    }
}
