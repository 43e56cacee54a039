package com.fenbevia.jsq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap decoding, transforming and saving. Files are written as JPEG.
 */
public final class Graphic {
    /**
     * Longest side kept by scaleBitmap.
     */
    private static final int SCALE_MAX_SIDE = 800;

    private Graphic() {
    }

    /**
     * Null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Shrinks the bitmap so that its longer side is at most 800 px, keeping the aspect ratio, e.g.
     * 1600x1200 gives 800x600. A smaller bitmap is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= SCALE_MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) SCALE_MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * A copy scaled to width x height pixels (rounded), e.g. for fitting a picture into a frame.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, Math.round(width), Math.round(height), true);
    }

    /**
     * JPEG bytes at quality 100.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return compress(bitmap, 100);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, 100);
    }

    /**
     * Writes the bitmap to path at the JPEG quality (0-100). A null bitmap writes nothing; a
     * failed write is logged.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return;
        }
        writeFile(path, compress(bitmap, quality));
    }

    /**
     * Writes the bitmap to path as JPEG, lowering the quality in steps of 10 (down to 10) until
     * the file is at most maxKb kilobytes.
     */
    public static void compressBitmap(Bitmap bitmap, String path, int maxKb) {
        if (bitmap == null) {
            return;
        }
        int quality = 100;
        byte[] bytes = compress(bitmap, quality);
        while (bytes.length > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bytes = compress(bitmap, quality);
        }
        writeFile(path, bytes);
    }

    /**
     * Decodes srcPath and writes it to destPath as compressBitmap does.
     */
    public static void compressImageFile(String srcPath, String destPath, int maxKb) {
        Bitmap bitmap = decodeBitmap(srcPath);
        compressBitmap(bitmap, destPath, maxKb);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * A copy with its corners rounded by radius pixels; outside the corners is transparent.
     */
    public static Bitmap roundCorner(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /**
     * The screen width in pixels less the given pixels, e.g. for content that fills the width.
     */
    public static int getAvailableWidth(Context context, int usedPx) {
        return context.getResources().getDisplayMetrics().widthPixels - usedPx;
    }

    /**
     * Clockwise rotation recorded in the file's EXIF orientation: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.error(e.getMessage());
            return 0;
        }
    }

    /**
     * A copy turned clockwise by degrees; 0 returns the bitmap itself.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static void writeFile(String path, byte[] bytes) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            LogUtil.error(String.format("save bitmap fail : %s", e.getMessage()));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
