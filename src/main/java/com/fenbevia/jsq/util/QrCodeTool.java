/*
 * Renders text into black-and-white Android bitmaps with ZXing, either as a CODE_128 barcode or as
 * a QR code. Each public method encodes the text into a BitMatrix, copies its set and unset
 * modules into ARGB_8888 pixels and returns the bitmap. It returns null when encoding or bitmap
 * creation throws. For QR codes an optional logo is added afterwards by overlayLogo, which redraws
 * the code onto a fresh bitmap and paints the logo scaled into its center.
 */
package com.fenbevia.jsq.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Description：生成二维码工具类
 */

public final class QrCodeTool {

    /**
     * Percent-encodes the contents first, so characters outside CODE_128's set become escape
     * sequences instead of making the encoder fail.
     */
    public static Bitmap createBarcodeBitmap(String contents, int desiredWidth,
                                             int desiredHeight) {
        Bitmap resultBitmap = null;
        try {
            BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // Requesting a height of 1 gives a single row of bars, and each column is then
            // stretched to desiredHeight below; the bitmap width comes from the matrix and can
            // differ from desiredWidth.
            BitMatrix matrix = multiFormatWriter.encode(Uri.encode(contents),
                    barcodeFormat, desiredWidth, 1);
            int width = matrix.getWidth();
            int height = desiredHeight;
            resultBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            int[] pixels;
            // Fills one column per pass: an array of height pixels in one color is written with
            // stride 1 into the 1-pixel-wide strip at x.
            for (int x = 0; x < width; x++) {
                pixels = new int[height];
                Arrays.fill(pixels, matrix.get(x, 0) ? Color.BLACK : Color.WHITE);
                resultBitmap.setPixels(pixels, 0, 1, x, 0, 1, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultBitmap;
    }

    public static Bitmap createQrCodeBitmap(String url, int width, int height,
                                            Bitmap logo) {
        try {
            // Null or empty input returns null without calling the encoder.
            if (null == url || "".equals(url)) {
                return null;
            }
            // 生成二维码的参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is the highest QR error correction level, which keeps the code readable while the
            // logo covers its center.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//H为高纠错率
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width,
                    height, hints);
            // Pixels are row-major, at index y * width + x, which matches the stride of width
            // passed to setPixels below.
            int[] pixels = new int[width * height];
            // 生成二维码的每个像素点
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = overlayLogo(bitmap, logo);//添加logo图片
            }
            return bitmap;
        } catch (WriterException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayLogo(Bitmap src, Bitmap logo) throws Exception {

        if (src == null) {

            return null;
        }
        if (logo == null) {
            return src;
        }
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // An empty source gives null, while an empty logo returns the source unchanged.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the center keeps the logo centered, because it is drawn centered in
        // unscaled coordinates below; with the numbers above it spans 150..350 before scaling and
        // ends up at 200..300.
        canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

        canvas.save();
        canvas.restore();
        return bitmap;
    }
}
