/*
 * Decides whether the camera's firmware should be upgraded and sends a firmware file to it.
 * Firmware info is requested from the camera through the shared DeviceConnector, while the
 * published version list is parsed from JSON bytes and compared with the camera's version by major
 * number and CommandUtils.isVersionNewer. Uploads open the file through EncryptedStreamOpener and
 * hand the stream to a send command, with a wrapper callback that closes the stream when the
 * transfer ends.
 */
package com.bralelor.camera.library.cameramanager;

import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.callback.FileTransferCallbackAdapter;
import com.bralelor.camera.library.command.CommandUtils;
import com.bralelor.camera.library.command.GetFirmwareInfoCommand;
import com.bralelor.camera.library.command.SendFirmwareCommand;
import com.bralelor.camera.library.device.DeviceConnector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HZFirmwareManager {
    private static HZFirmwareManager sharedInstance = null;

    /**
     * Returns the text before the first dot, after trimming: " 3.4.1 " gives "3" and "abc" gives
     * "abc". Null or empty input gives null, and so does a string made only of dots, because split
     * then returns an empty array.
     */
    static String extractMajorVersion(String versionStr) {
        if (TextUtils.isEmpty(versionStr)) return null;
        versionStr = versionStr.trim();
        String[] components = versionStr.split("\\.");
        if (components.length >= 1) return components[0];
        else return null;
    }

    public interface HZIReadFirmwareInfoCallback extends HZICommandCommonResultCallback {
        void onFirmwareInfoReceived(HZFirmwareInfoModel model);
    }

    public static HZFirmwareManager sharedManager() {
        synchronized (HZFirmwareManager.class) {
            if (sharedInstance == null) {
                sharedInstance = new HZFirmwareManager();
            }
        }
        return sharedInstance;
    }

    public interface HZIFirmwareStateCallback {
        void onNeedUpgradeTo(VersionModel model);
    }

    /**
     * One entry of the version list; checkFirmwareState may set mIsForceUpgrade on the entry it
     * returns to reflect a newer forced release.
     */
    public static class VersionModel {
        public String mVersion;
        public boolean mIsForceUpgrade = false;
        public boolean mIsCompatibleVersion = false;
        public String mFirmwareReleaseNotes;
        public String mFileName;
        public long mFileLength = 0;
    }

    private DeviceConnector commandDispatcher;

    private HZFirmwareManager() {
        commandDispatcher = DeviceConnector.getInstance();
    }

    public String firmwareVersionAddress() {
        return "http://mobile.camera-vendor.example/firmware/firmware_pkg_version.json";
    }

    /**
     * Returns null for an empty name; otherwise the name gets a .zip suffix under the same
     * directory as the version list.
     */
    public String firmwareAddress(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        return "http://mobile.camera-vendor.example/firmware/" + fileName + ".zip";
    }

    /**
     * Requests firmware info from the camera; the FirmwareStateListener receives that reply
     * together with the version-list bytes and the caller's callback.
     */
    public void checkFirmwareState(byte[] versionBytes, HZIFirmwareStateCallback callback) {
        FirmwareStateListener listener = new FirmwareStateListener(this, callback, versionBytes);
        getFirmwareInfo(listener);
    }

    /**
     * Picks the upgrade target for cameraVersion, or returns null. First choice is the newest
     * entry flagged compatible that shares the camera's major number and is newer than it;
     * otherwise the newest entry with that major number. Example: camera 2.1.0 with entries 2.1.5
     * compatible, 2.2.0 forced and 3.0.0 compatible; if isVersionNewer ranks 2.1.5 and 2.2.0 above
     * 2.1.0, the result is 2.1.5 with mIsForceUpgrade taken from 2.2.0.
     */
    public VersionModel checkFirmwareState(byte[] versionJsonData, String cameraVersion) {
        if (TextUtils.isEmpty(cameraVersion)) return null;

        String major = extractMajorVersion(cameraVersion);
        VersionModel compatibleVersion = null;
        ArrayList<VersionModel> versionNotes = null;
        if (versionJsonData != null && versionJsonData.length > 0) {
            String utf8String = new String(versionJsonData, StandardCharsets.UTF_8);
            utf8String = utf8String.trim();
            try {
                // A malformed body or a missing xhw_firmware_version key throws here; the catch
                // leaves versionNotes null, and the method then returns null.
                JSONObject jsonObject = new JSONObject(utf8String);
                JSONArray fwArray = jsonObject.getJSONArray("xhw_firmware_version");
                if (fwArray != null && fwArray.length() > 0) {
                    versionNotes = new ArrayList<VersionModel>();
                    for (int index = 0; index < fwArray.length(); index++) {
                        JSONObject verObj = fwArray.optJSONObject(index);
                        VersionModel verModel = null;
                        if (verObj != null) {
                            verModel = new VersionModel();
                            String fid = verObj.optString("fid", "");
                            verModel.mVersion = verObj.optString("firmware_version", "");
                            verModel.mIsForceUpgrade = verObj.optBoolean("is_force_upgrade", false);
                            verModel.mIsCompatibleVersion = verObj.optBoolean("is_compatible_version", false);
                            verModel.mFirmwareReleaseNotes = verObj.optString("release_note", "");
                            verModel.mFileName = verObj.optString("firmware_file_name", "");
                            verModel.mFileLength = verObj.optLong("firmware_file_size", 0);
                        }
                        if (verModel != null) {
                            versionNotes.add(verModel);
                        }
                    }
                }
            } catch (JSONException exp) {
                Log.w("HZFirmwareManager", "Parse firmware version list failed.");
            }
        }

        if (versionNotes != null && versionNotes.size() > 0 &&
                !TextUtils.isEmpty(major) && !TextUtils.isEmpty(cameraVersion)) {
            for (VersionModel vm : versionNotes) {
                String ver = vm.mVersion;
                if (TextUtils.isEmpty(ver)) continue;

                String[] comp = ver.trim().split("\\.");
                if (comp.length < 1) continue;

                String versionMajor = comp[0];
                // Major numbers are compared as strings, so "02" and "2" do not match.
                if (!versionMajor.equals(major)) continue;

                boolean moreNew = CommandUtils.isVersionNewer(ver, cameraVersion);
                if (!moreNew) continue;

                boolean needReplace = (compatibleVersion == null) ||
                        CommandUtils.isVersionNewer(ver, compatibleVersion.mVersion);
                // needReplace is computed for every candidate, but only a compatible entry is
                // stored, so incompatible releases never become the target in this pass.
                if (needReplace && vm.mIsCompatibleVersion) compatibleVersion = vm;
            }
        }

        VersionModel latestVersion = null;
        // The fallback ignores both flags and does not check that the entry is newer; the check
        // below drops it when it is not newer than the camera.
        if (compatibleVersion == null) {
            boolean majorExists = (versionNotes != null && versionNotes.size() > 0 &&
                    !TextUtils.isEmpty(major));
            if (majorExists) {
                for (VersionModel vm : versionNotes) {
                    String ver = vm.mVersion;
                    if (TextUtils.isEmpty(ver)) continue;
                    String[] comp = ver.trim().split("\\.");
                    if (comp.length >= 1) {
                        String versionMajor = comp[0];
                        if (!versionMajor.equals(major)) continue;
                        boolean latest = (latestVersion == null) ||
                                CommandUtils.isVersionNewer(ver, latestVersion.mVersion);
                        if (latest) latestVersion = vm;
                    }
                }
            }
        } else latestVersion = compatibleVersion;

        if (latestVersion != null) {
            // Whichever entry was chosen, nothing is returned unless isVersionNewer reports it
            // newer than the camera's version.
            if (!CommandUtils.isVersionNewer(latestVersion.mVersion, cameraVersion)) {
                return null;
            }
        } else {
            return null;
        }

        // Finds the newest forced entry with the same major number, whether or not it is the
        // chosen target.
        VersionModel latestForceUpgradeVersion = null;
        if (versionNotes != null && versionNotes.size() > 0 &&
                !TextUtils.isEmpty(major)) {
            for (VersionModel vm : versionNotes) {
                String ver = vm.mVersion;
                if (TextUtils.isEmpty(ver)) continue;

                String[] comp = ver.trim().split("\\.");
                if (comp.length < 1) continue;

                String versionMajor = comp[0];
                if (!versionMajor.equals(major)) continue;

                boolean latest = (latestForceUpgradeVersion == null) ||
                        CommandUtils.isVersionNewer(ver, latestForceUpgradeVersion.mVersion);
                if (latest && vm.mIsForceUpgrade) latestForceUpgradeVersion = vm;
            }
        }

        if (latestForceUpgradeVersion != null) {
            if (CommandUtils.isVersionNewer(latestForceUpgradeVersion.mVersion, cameraVersion)) {
                // Marks the returned entry as forced when some forced release newer than the
                // camera exists, even if the entry itself is not flagged; the flag is never
                // cleared here.
                latestVersion.mIsForceUpgrade = latestForceUpgradeVersion.mIsForceUpgrade;
            }
        }

        return latestVersion;
    }

    /**
     * Forwards transfer events to the caller's callback and owns the firmware stream, closing it
     * after the final success or failure event but not after progress events.
     */
    private static class FirmwareTransferCallback implements HZIFileTransferResultCallback {
        private HZIFileTransferResultCallback delegate;
        private InputStream stream;

        FirmwareTransferCallback(HZIFileTransferResultCallback delegate, InputStream stream) {
            this.delegate = delegate;
            this.stream = stream;
        }

        private void closeStream() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.w("FirmwareTransfer", "Close firmware stream failed.");
                }
            }
        }

        @Override
        public void onFailed(HZCameraEvent command, int errorCode) {
            // The delegate is told first and the stream is closed afterwards; a failure to close
            // is only logged.
            if (delegate != null) delegate.onFailed(command, errorCode);
            closeStream();
        }

        @Override
        public void onProgress(int progress) {
            if (delegate != null) delegate.onProgress(progress);
        }

        @Override
        public void onSucceed(HZCameraEvent command) {
            if (delegate != null) delegate.onSucceed(command);
            closeStream();
        }
    }

    public void getFirmwareInfo(HZIReadFirmwareInfoCallback delegate) {
        GetFirmwareInfoCommand command = new GetFirmwareInfoCommand();
        // The same delegate fills both callback parameters of FirmwareInfoHandler.
        FirmwareInfoHandler handler = new FirmwareInfoHandler(this, delegate, delegate);
        commandDispatcher.sendCommand(command, handler);
    }

    /**
     * On an empty path or a file that cannot be opened, reports kFirmwareFileCannotRead with
     * kSendFirmwarePackage and returns without sending anything. fileSize is passed to the command
     * unchecked.
     */
    public void sendRawFirmware(String filePath, long fileSize, HZIFileTransferResultCallback callback) {
        if (TextUtils.isEmpty(filePath)) {
            Log.w("HZFirmwareManager", "Firmware file path is empty.");
            if (callback != null) {
                callback.onFailed(HZCameraEvent.kSendFirmwarePackage,
                        HZILocalErrorCode.kFirmwareFileCannotRead);
            }
            return;
        }
        EncryptedStreamOpener helper = new EncryptedStreamOpener();
        InputStream inputStream = helper.openStream(filePath);
        if (inputStream == null) {
            Log.w("HZFirmwareManager", "Firmware file cannot be read.");
            if (callback != null) {
                callback.onFailed(HZCameraEvent.kSendFirmwarePackage,
                        HZILocalErrorCode.kFirmwareFileCannotRead);
            }
            return;
        }
        // The command reads this stream and the transfer callback closes it, so it must not be
        // closed here.
        FirmwareTransferCallback transferCallback = new FirmwareTransferCallback(callback, inputStream);
        SendFirmwareCommand command = new SendFirmwareCommand(inputStream, fileSize);
        commandDispatcher.sendStreamCommand(command, new FileTransferCallbackAdapter(transferCallback));
    }
}
