/*
 * Robolectric unit tests for the camera library's wire protocol: the frame reader, reply routing,
 * result callbacks, version comparison and hotspot rules. Frames are built by two helpers from the
 * protocol's HEAD and TAIL markers with a type byte between them, 5 for JSON replies and 6 for
 * file transfers, so each test states exactly which bytes the library sees. Replies are pushed
 * into a CommandPool through dispatch, which parses them the way the library would before routing
 * by message id.
 */
package com.bralelor.camera.library.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.cameramanager.HZFirmwareManager;
import com.bralelor.camera.library.cameramanager.HZICommandCommonResultCallback;
import com.bralelor.camera.library.command.CommandUtils;
import com.bralelor.camera.library.command.GetCameraStateCommand;
import com.bralelor.camera.library.command.GetSystemInfoCommand;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.connection.HotspotValidator;
import com.bralelor.camera.library.handler.CommonResultListener;
import com.hznovi.camera.basic.helper.tools.SocketClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Faults in the frame format and in how replies, errors and timeouts reach their handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class XhwProtocolTest {
    /** The build points the camera address at this machine; each test restores it. */
    private static final String MACHINE_ADDRESS = System.getProperty("camera.xhw.address");


    /**
     * File data may contain the TAIL and HEAD markers, so the reader has to use the length in the
     * file header instead of scanning for markers, and it has to skip noise before the first
     * frame.
     */
    @Test
    public void fileFramesKeepDataThatHoldsMarkers() throws Exception {
        // The data is 1, 2, TAIL, HEAD, 3, so both markers sit inside the payload.
        byte[] data = Utils.concat(Utils.concat(new byte[]{1, 2}, Protocol.TAIL), Utils.concat(Protocol.HEAD, new byte[]{3}));
        byte[] file = fileFrame("downloadFile", "77_1", "P0001_2.jpg", "P0001", data);
        byte[] reply = jsonFrame("{\"command\":\"sendInfoCmd\",\"id\":\"9_9\",\"status\":200}");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A junk byte and a lone first HEAD byte come before the real frames; readFrame must drop
        // both.
        stream.write(new byte[]{0x33, Protocol.HEAD[0]});
        stream.write(file);
        stream.write(reply);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream.toByteArray()));
        // readFrame is private and static, hence the reflection and the null target.
        Method read = SocketClient.class.getDeclaredMethod("readFrame", DataInputStream.class);
        read.setAccessible(true);
        byte[] first = (byte[]) read.invoke(null, in);
        assertArrayEquals(file, first);
        assertArrayEquals(reply, (byte[]) read.invoke(null, in));
        // At the end of the stream readFrame returns null instead of throwing.
        assertNull(read.invoke(null, in));

        // Parsing the file frame must recover type 6, the exact payload and every header field,
        // with the command and id read from the header's first two slots.
        MediaResponse media = new MediaResponse(first);
        media.parse();
        assertEquals(6, media.getType());
        assertArrayEquals(data, media.data);
        assertEquals("P0001_2.jpg", media.fileName);
        assertEquals("P0001", media.resourceName);
        assertEquals("downloadFile", media.getCommandId());
        assertEquals("77_1", media.messageId);
    }

    @Test
    public void malformedFramesAreRejected() {
        // The three frames are a lone HEAD byte, JSON cut off mid-object, and a file frame whose
        // length field will be made false.
        byte[][] bad = {
                new byte[]{Protocol.HEAD[0]},
                jsonFrame("{\"command\":"),
                fileFrame("downloadFile", "1_1", "a.jpg", "a", new byte[3]),
        };
        // This overwrites the first character of the length text, which fileFrame put at header
        // offset 512 after the HEAD bytes and the type byte. The declared length becomes 9 while
        // only 3 data bytes follow.
        bad[2][Protocol.HEAD.length + 1 + 512] = '9';
        for (byte[] frame : bad) {
            try {
                // parseType picks the response class from the type byte, 6 meaning file. Either
                // the constructor or parse must throw ProtocolException; reaching fail means the
                // frame was accepted.
                Response response = Response.parseType(frame) == 6 ? new MediaResponse(frame) : new ReplyResponse(frame);
                response.parse();
                fail("accepted " + Utils.bytesToString(frame));
            } catch (ProtocolException expected) {
            }
        }
    }

    @Test
    public void poolHandsRepliesToTheRequestTheyAnswer() throws Exception {
        CommandPool pool = new CommandPool();
        List<String> seen = new ArrayList<>();
        // A handler added without a command sees every reply and returns false, so it is never
        // removed.
        pool.add(handler("observer", seen, false));
        Command state = new GetCameraStateCommand();
        Command info = new GetSystemInfoCommand();
        // The state handler returns true, meaning done, so the pool drops it after its first
        // reply; the info handler returns false and stays.
        pool.add(state, handler("state", seen, true));
        pool.add(info, handler("info", seen, false));

        byte[] frame = info.getData();
        // The request body sits between HEAD plus the type byte and TAIL, and it carries the
        // command name and the command's own id, which replies echo back.
        JSONObject request = new JSONObject(new String(Arrays.copyOfRange(frame, Protocol.HEAD.length + 1,
                frame.length - Protocol.TAIL.length), StandardCharsets.UTF_8));
        assertEquals("sendInfoCmd", request.getString("command"));
        assertEquals(info.getId(), request.getString("id"));

        // Both info replies reach the observer first and then the info handler, which stays
        // registered because it returns false.
        dispatch(pool, "sendInfoCmd", info.getId(), 200);
        dispatch(pool, "sendInfoCmd", info.getId(), 200);
        // The first state reply reaches the observer and state; state returns true, so the second
        // reaches only the observer.
        dispatch(pool, "getDeviceStatus", state.getId(), 200);
        dispatch(pool, "getDeviceStatus", state.getId(), 200);
        // A reply with no id matches no request and reaches only the observer.
        dispatch(pool, "cameraInUsed", null, 1021);
        // Eight entries in total, with the observer always running before the matched handler.
        assertEquals("[observer, info, observer, info, observer, state, observer, observer]", seen.toString());
    }

    @Test
    public void cameraErrorsTimeoutsAndSendFailuresReachTheCallback() throws Exception {
        List<String> results = new ArrayList<>();
        // Records each outcome as the event name followed by ok or the error code.
        HZICommandCommonResultCallback callback = new HZICommandCommonResultCallback() {
            @Override
            public void onSucceed(HZCameraEvent event) {
                results.add(event + " ok");
            }

            @Override
            public void onFailed(HZCameraEvent event, int errorCode) {
                results.add(event + " " + errorCode);
            }
        };
        CommandPool pool = new CommandPool();
        Command state = new GetCameraStateCommand();
        pool.add(state, new CommonResultListener(callback));
        // A camera status of 1002 reaches onFailed with that same code.
        dispatch(pool, "getDeviceStatus", state.getId(), 1002);
        // This second reply adds nothing, so no ok entry appears and the listener answers only its
        // first reply.
        dispatch(pool, "getDeviceStatus", state.getId(), 200);

        Command info = new GetSystemInfoCommand();
        pool.add(info, new CommonResultListener(callback) {
            // A negative interval makes the command overdue at once.
            @Override
            public int getTimeoutInterval() {
                return -1;
            }
        });
        // The first check reports the overdue info command with 2004; the second finds nothing
        // left, so the timeout fires only once.
        pool.checkTimeouts();
        pool.checkTimeouts();

        // A send failure goes straight to onFailed with 2005, with no pool involved.
        new CommonResultListener(callback).onSendRequestFailed(new GetCameraStateCommand());
        assertEquals("[kGetCameraState 1002, kGetSystemInfo 2004, kGetCameraState 2005]", results.toString());
    }

    @Test
    public void versionAndHotspotRules() {
        // Versions compare part by part as numbers, and a missing part acts as zero. So 2.10.0
        // beats 2.9.5 even though "10" sorts before "9" as text, 2.6.1 beats 2.6, and 2.6.0 equals
        // 2.6 and is not newer.
        assertTrue(CommandUtils.isVersionNewer("2.10.0", "2.9.5"));
        assertTrue(CommandUtils.isVersionNewer("2.6.1", "2.6"));
        assertFalse(CommandUtils.isVersionNewer("2.6.0", "2.6"));
        assertFalse(CommandUtils.isVersionNewer("1.9", "2.0"));
        String versions = "{\"xhw_firmware_version\":[{\"firmware_version\":\"2.1.0\",\"is_compatible_version\":true},"
                + "{\"firmware_version\":\"2.3.0\",\"is_compatible_version\":true},{\"firmware_version\":\"2.4.0\"}]}";
        // 2.4.0 has no is_compatible_version flag and is skipped. Both 2.1.0 and 2.3.0 are
        // compatible and newer than the installed 2.0.0, and the newest of them, 2.3.0, is the one
        // offered.
        assertEquals("2.3.0", HZFirmwareManager.sharedManager().checkFirmwareState(Utils.toBytes(versions), "2.0.0").mVersion);

        HotspotValidator validator = HotspotValidator.getInstance();
        // Names must start with XHW_, and the surrounding quotes Android adds are ignored; the
        // unknown-SSID placeholder, a name with the prefix in the middle, and null are all
        // rejected.
        assertTrue(validator.isValidHotspot("XHW_1234"));
        assertTrue(validator.isValidHotspot("\"XHW_1234\""));
        assertFalse(validator.isValidHotspot("<unknown ssid>"));
        assertFalse(validator.isValidHotspot("HomeXHW"));
        assertFalse(validator.isValidHotspot(null));
        // The device address comes from the camera.xhw.address system property in host:port form.
        System.setProperty("camera.xhw.address", "127.0.0.1:6123");
        try {
            assertEquals(6123, validator.getDeviceAddress().getPort());
            assertTrue(validator.getDeviceAddress().getAddress().isLoopbackAddress());
        } finally {
            // Puts back the build's address so later tests still reach this machine.
            System.setProperty("camera.xhw.address", MACHINE_ADDRESS);
        }
    }

    /**
     * Builds a handler that records its name on each reply and returns done, which tells the pool
     * whether to drop it; send failures are ignored.
     */
    private static DeviceConnector.CommandHandler handler(String name, List<String> seen, boolean done) {
        return new DeviceConnector.BaseCommand() {
            @Override
            public boolean onRespond(Protocol.Reply response) {
                seen.add(name);
                return done;
            }

            @Override
            public void onSendRequestFailed(Protocol.Request request) {
            }
        };
    }

    private static void dispatch(CommandPool pool, String command, String id, int status) throws Exception {
        // Replies carry a command and a status; an id is added only when given, to model messages
        // that answer no request.
        JSONObject json = new JSONObject().put("command", command).put("status", status);
        if (id != null) {
            json.put("id", id);
        }
        ReplyResponse reply = new ReplyResponse(jsonFrame(json.toString()));
        reply.parse();
        // The reply goes through the same parse as real traffic, and its parsed messageId is the
        // routing key.
        pool.dispatch(reply, reply.messageId);
    }

    private static byte[] jsonFrame(String json) {
        // A JSON frame is HEAD, type byte 5, the UTF-8 text, then TAIL.
        return Utils.concat(Utils.concat(Protocol.HEAD, new byte[]{5}), Utils.concat(Utils.toBytes(json), Protocol.TAIL));
    }

    private static byte[] fileFrame(String command, String id, String name, String resource, byte[] data) {
        // The header is FILE_HEADER_LENGTH bytes, zero-filled, so the bytes after each field's
        // text stay zero.
        byte[] header = new byte[Protocol.FILE_HEADER_LENGTH];
        String[] fields = {command, id, name, resource, String.valueOf(data.length)};
        // The command, id, file name, resource name and payload length as decimal text each start
        // a 128-byte slot; for 3 data bytes the text "3" goes at offset 512.
        int[] at = {0, 128, 256, 384, 512};
        for (int i = 0; i < fields.length; i++) {
            byte[] b = Utils.toBytes(fields[i]);
            System.arraycopy(b, 0, header, at[i], b.length);
        }
        // A file frame is HEAD, type byte 6, the header, the raw payload, then TAIL.
        return Utils.concat(Utils.concat(Utils.concat(Protocol.HEAD, new byte[]{6}), header),
                Utils.concat(data, Protocol.TAIL));
    }
}
