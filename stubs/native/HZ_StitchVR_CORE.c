/* Stand-in for the HZ stitching engine's native library: loaded by HZCameraEnv.setup; its work is done
 * by the HZPhotoProcessor stand-in. */
