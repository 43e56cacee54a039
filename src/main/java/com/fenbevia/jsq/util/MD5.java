/*
 * Turns a string's UTF-8 bytes or a file's contents into an MD5 digest. Both entry points take a
 * fresh digest from newDigest, feed it the bytes and pass the 16-byte result through toHex.
 */
package com.fenbevia.jsq.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public final class MD5 {

    private MD5() {
    }

    /**
     * Digest of the UTF-8 bytes of text, e.g. "" gives d41d8cd98f00b204e9800998ecf8427e.
     */
    public static String encode(String text) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Digest of the file's bytes, or null when the file cannot be read.
     */
    public static String getFileMd5(File file) {
        MessageDigest digest = newDigest();
        // The file is read in 8 KB chunks, so it never has to fit in memory. update takes only len
        // bytes because the last read may fill just part of the buffer.
        byte[] buffer = new byte[8192];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            // A failure to open or read is logged only when debug logging is on, and gives null,
            // so callers must check for null.
            LogUtil.error(e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte 0..255 so it prints as two digits, e.g. -1
            // gives "ff".
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
