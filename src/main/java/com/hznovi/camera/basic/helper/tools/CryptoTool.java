/*
 * Builds an AES decrypting stream over the file, using the key's UTF-8 bytes as the raw key, so
 * the key must encode to 16, 24 or 32 bytes. If the platform lacks the algorithm, that error is
 * rethrown, while a bad key or an unreadable file gives null, so the caller must check the result.
 */
package com.hznovi.camera.basic.helper.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens an AES-encrypted file for reading; null when the file or key cannot be used.
 */
public class CryptoTool {
    public CipherInputStream openDecryptStream(String path, String key) throws NoSuchAlgorithmException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new CipherInputStream(new FileInputStream(path), cipher);
        } catch (NoSuchAlgorithmException e) {
            // This clause is caught first because NoSuchAlgorithmException is itself a
            // GeneralSecurityException. Without it, the exception would be turned into null by the
            // clause below.
            throw e;
        } catch (GeneralSecurityException | IOException e) {
            return null;
        }
    }
}
