/*
 * Parses a JSON payload as UTF-8 through setReplyPayload; file payloads are ignored. The whole
 * object is kept in json, so handlers such as BaseResponseHandler can read fields like status
 * directly.
 */
package com.bralelor.camera.library.device;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A type 5 reply or event. Its command ID is the command's name ("getDeviceStatus"); the message
 * ID of the request it answers, if any, is in {@link #messageId}.
 */
public class ReplyResponse extends Response {
    public JSONObject json;
    String messageId;

    public ReplyResponse(byte[] bytes) {
        super(bytes);
    }

    @Override
    void setMediaPayload(byte[] payload) {
    }

    @Override
    void setReplyPayload(byte[] payload) {
        try {
            json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // Invalid JSON becomes a ProtocolException, so the frame is never dispatched.
            throw new ProtocolException("Invalid reply: " + e.getMessage());
        }
        setCommand(json.optString("command"));
        setCommandId(json.optString("command"));
        // With no "id" field, messageId is null, and CommandPool then delivers the reply to
        // observers only.
        messageId = json.optString("id", null);
    }
}
