package com.fenbevia.yatemodule.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secrets the app shares with its server, which requests add to the text they sign or digest, and
 * the reversible encryption of the password kept in the user's preferences.
 * <p/>
 * The secret values are agreed with the server and are not part of these sources, so they are
 * empty here; the server replacement in stubs/server signs and digests with the same empty values.
 */
public final class EncryptTool {
    private static final String SALT = "";
    private static final String SIGN_SALT = "";
    private static final String SIGN_KEY = "";
    private static final String KEY = "";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int IV_LENGTH = 16;

    /**
     * Added to file digests (downloaded apk) and to the phone sign.
     */
    public static String getSalt() {
        return SALT;
    }

    /**
     * Added to the account digest of the registration status sign.
     */
    public static String getSignSalt() {
        return SIGN_SALT;
    }

    /**
     * Added to the digests of the activation code and share notification signs.
     */
    public static String getSignKey() {
        return SIGN_KEY;
    }

    /**
     * Added to the channel and mobile digest of the verify code sign.
     */
    public static String getKey() {
        return KEY;
    }

    /**
     * AES/CBC with a random IV put in front of the cipher text, all Base64 encoded. An empty or
     * null text gives an empty string.
     */
    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = newCipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(UTF_8));
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt. An empty text, or one that does not decrypt, gives an empty string.
     */
    public static String decrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(in, 0, iv, 0, IV_LENGTH);
            byte[] plain = newCipher(Cipher.DECRYPT_MODE, iv).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The AES key is the MD5 of KEY, 16 bytes.
     */
    private static Cipher newCipher(int mode, byte[] iv) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
