/*
 * Base for JSON requests. Subclasses add their arguments in the constructor through put. getData
 * builds the frame on its first call and caches it through setData.
 */
package com.bralelor.camera.library.device;

import com.bralelor.camera.library.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON request: {"command": name, "id": message ID, ...arguments}, sent as a type 5 frame.
 */
public abstract class Command extends BaseMessage {
    private final String command;
    /**
     * Arguments are kept apart from command and id, so those two keys are added only when the
     * frame is built.
     */
    private final JSONObject arguments = new JSONObject();

    protected Command(String command) {
        this.command = command;
    }

    @Override
    public String getCommand() {
        return command;
    }

    protected void put(String key, Object value) {
        try {
            arguments.put(key, value);
        } catch (JSONException e) {
            // Turns JSON errors, such as a non-finite number, into an unchecked exception that
            // constructors need not declare.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] getData() {
        // The frame is built once, so arguments added after the first getData call never reach it.
        if (super.getData() == null) {
            try {
                // Works on a copy, so adding "command" and "id" leaves the stored arguments
                // unchanged. An argument named command or id is overwritten.
                JSONObject json = new JSONObject(arguments.toString());
                json.put("command", command);
                json.put("id", getId());
                setData(Utils.concat(Utils.concat(Protocol.HEAD, new byte[]{Protocol.TYPE_JSON}),
                        Utils.concat(Utils.toBytes(json.toString()), Protocol.TAIL)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return super.getData();
    }
}
