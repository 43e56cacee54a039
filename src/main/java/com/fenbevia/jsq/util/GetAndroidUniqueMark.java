package com.fenbevia.jsq.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Device identifiers for the ad channels' activation reports, sent as MD5 digests.
 */
public final class GetAndroidUniqueMark {

    private GetAndroidUniqueMark() {
    }

    /**
     * 32 lowercase hex digits of the UTF-8 bytes' MD5.
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        return String.format(Locale.US, "%032x", new BigInteger(1, bytes));
    }

    /**
     * Settings.Secure.ANDROID_ID, or null when the device has none.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MD5 of the Android id, or null when the device has no id.
     */
    public static String getAndroidIdMd5(Context context) {
        String androidId = getAndroidId(context);
        return androidId == null ? null : MD5.encode(androidId);
    }
}
