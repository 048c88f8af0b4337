/*
 * Parses a listing reply into two lists, then hands off to the subclass. onComplete runs first, so
 * it can read photoNames and photoObjects, and then onSucceed receives the event for the reply's
 * command. Each entry of "photos" goes to photoNames when it is not a JSON object and to
 * photoObjects when it is, so one reply can fill both lists. Missing fields become empty strings
 * through optString.
 */
package com.bralelor.camera.library.handler;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.cameramanager.HZICommandCommonResultCallback;
import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a photo list reply: "photos" holds either names or objects {name, type, ext, thumbnail,
 * file, files[]}.
 */
public abstract class BaseListCommandCallback extends BaseResponseHandler {
    /**
     * Each list stays null until an entry of its kind arrives, so a reply with no "photos" array,
     * or an empty one, leaves both null. The lists are never cleared, so a second reply on the
     * same handler appends to them.
     */
    protected ArrayList<String> photoNames;
    protected ArrayList<HZCameraManager.HZPhotoName> photoObjects;

    protected BaseListCommandCallback(HZICommandCommonResultCallback callback) {
        super(callback);
    }

    protected abstract void onComplete();

    protected abstract void onSucceed(HZCameraEvent evt);

    @Override
    public boolean handleResponse(Protocol.Reply response) {
        ReplyResponse reply = (ReplyResponse) response;
        // If "photos" is missing or is not an array, the reply still reaches onComplete and
        // onSucceed, with the lists untouched.
        JSONArray photos = reply.json.optJSONArray("photos");
        if (photos != null) {
            // Example: photos ["a", {"name":"b","files":["b1","b2"]}] gives photoNames ["a"] and
            // one HZPhotoName named "b" whose mMultipleFileNameArr is ["b1","b2"].
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photoJson = photos.optJSONObject(i);
                if (photoJson == null) {
                    if (photoNames == null) {
                        photoNames = new ArrayList<>();
                    }
                    photoNames.add(photos.optString(i));
                    continue;
                }
                HZCameraManager.HZPhotoName photo = new HZCameraManager.HZPhotoName();
                photo.mName = photoJson.optString("name");
                photo.setType(photoJson.optString("type"));
                photo.mExtText = photoJson.optString("ext");
                photo.mBase64Thumbnail = photoJson.optString("thumbnail");
                photo.mSingleFileName = photoJson.optString("file");
                // mMultipleFileNameArr is assigned only when "files" is an array; otherwise it
                // keeps whatever HZPhotoName starts with. "file" is always assigned, possibly as
                // "".
                JSONArray files = photoJson.optJSONArray("files");
                if (files != null) {
                    photo.mMultipleFileNameArr = new ArrayList<>();
                    for (int j = 0; j < files.length(); j++) {
                        photo.mMultipleFileNameArr.add(files.optString(j));
                    }
                }
                if (photoObjects == null) {
                    photoObjects = new ArrayList<>();
                }
                photoObjects.add(photo);
            }
        }
        onComplete();
        onSucceed(Utils.eventFromCommand(reply.getCommandId()));
        return true;
    }
}
