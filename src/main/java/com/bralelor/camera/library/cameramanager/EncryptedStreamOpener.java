package com.bralelor.camera.library.cameramanager;

import com.hznovi.camera.basic.helper.tools.CryptoTool;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.crypto.CipherInputStream;

/**
 * Utility to open an encrypted stream using a scrambled key
 */
class EncryptedStreamOpener {
    private String toolName = "HZETool";
    
    /**
     * Swap each pair of adjacent bytes; an odd last byte stays in place
     */
    private static String swapBytePairs(String input) {
        byte[] original = input.getBytes(StandardCharsets.UTF_8);
        byte[] swapped = new byte[original.length];
        int length = original.length;
        int maxIndex = length - 1;
        // For length 5 this is 3: pairs (0,1) and (2,3) swap, and index 4 is copied below. For
        // length 4 it is also 3, and nothing is left over. For length 0 it is -1, so nothing runs.
        int evenLimit = length / 2 * 2 - 1;
        
        for (int i = 0; i < evenLimit; i += 2) {
            swapped[i] = original[i + 1];
            swapped[i + 1] = original[i];
        }
        
        if (evenLimit != maxIndex) {
            swapped[maxIndex] = original[maxIndex];
        }
        
        // Bytes are swapped, not characters, so the input must be ASCII. For example, "abcde"
        // becomes "badce".
        return new String(swapped, StandardCharsets.UTF_8);
    }
    
    /**
     * Open an encrypted stream using the given path and the unscrambled key
     */
    InputStream openStream(final String path) {
        final String key = swapBytePairs("ueaFPhLPy4jGNHFhfx88syEe3y0xeuag");
        CipherInputStream cipherStream = null;
        
        try {
            // A missing algorithm yields null, so callers must handle a null stream.
            cipherStream = new CryptoTool().openDecryptStream(path, key);
        } catch (NoSuchAlgorithmException ignored) {
            // Ignore exception and return null
        }
        
        return cipherStream;
    }
}
