package com.fenbevia.jsq.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces in comment text. A face is written in the text as its tag, "smile_000" to "smile_099",
 * which is also the name of its drawable; shown text draws each tag as that drawable.
 */
public final class FaceResource {
    private static final Pattern FACE_PATTERN = Pattern.compile("smile_\\d{3}");

    /**
     * Faces are drawn 20 dp square.
     */
    private static final int FACE_SIZE_DP = 20;

    private FaceResource() {
    }

    /**
     * The text with every face tag drawn as its face. Tags without a drawable stay plain text.
     */
    public static CharSequence toFaceText(Context context, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = FACE_PATTERN.matcher(text);
        while (matcher.find()) {
            ImageSpan span = createFaceSpan(context, matcher.group());
            if (span != null) {
                spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Puts the face tag at the cursor, replacing any selection, and draws it as its face.
     */
    public static void insertFace(Context context, EditText editText, String faceText) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable editable = editText.getText();
        editable.replace(Math.min(start, end), Math.max(start, end), faceText);
        ImageSpan span = createFaceSpan(context, faceText);
        if (span != null) {
            int spanStart = Math.min(start, end);
            editable.setSpan(span, spanStart, spanStart + faceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static ImageSpan createFaceSpan(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable == null) {
            return null;
        }
        int size = DensityUtil.dpToPx(context, FACE_SIZE_DP);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
