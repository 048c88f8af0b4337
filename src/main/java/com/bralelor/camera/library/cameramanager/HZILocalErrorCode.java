/*
 * Numeric error codes produced locally by the library, each the shared offset plus a distinct
 * index, so they run from 2000 for kUnknownLocalError to 2009 for kInvalidParameter.
 */
package com.bralelor.camera.library.cameramanager;

public interface HZILocalErrorCode {
    int kClientCodeOffset = 2000;
    int kUnknownLocalError = kClientCodeOffset + 0;
    int kSaveFileFailed = kClientCodeOffset + 1;
    int kCameraDisconnected = kClientCodeOffset + 2;
    int kRomSpaceNotEnough = kClientCodeOffset + 3;
    int kRequestTimeout = kClientCodeOffset + 4;
    int kSendRequestFailed = kClientCodeOffset + 5;
    int kFirmwareFileCannotRead = kClientCodeOffset + 6;
    int kLoadingModeNotSupport = kClientCodeOffset + 7;
    int kGetFirmwareFailed = kClientCodeOffset + 8;
    int kInvalidParameter = kClientCodeOffset + 9;
}
