package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fenbevia.jsq.R;

import java.util.List;

/**
 * Numeric keyboard built from an XML key layout; it forwards key presses to an OnKeyPickListener
 * as single characters or delete calls. After the normal key drawing, it repaints done keys with a
 * gray background and a white centred label. show and hide switch visibility. Only the
 * Context-and-AttributeSet constructor is declared.
 */
public class NumKeyboardView extends KeyboardView {
    /**
     * Optional; without it, every key press is dropped.
     */
    private OnKeyPickListener keyPickListener;

    private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (keyPickListener == null) {
                return;
            }
            // Done keys are swallowed without any callback.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                keyPickListener.onDelete();
            } else if (primaryCode != Keyboard.KEYCODE_DONE) {
                // The key code is taken as a character; for example, code 49 becomes "1".
                keyPickListener.onKeyPicked(Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public NumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Keyboard keyboard = new Keyboard(context, R.xml.num);
        setKeyboard(keyboard);
        setEnabled(true);
        setPreviewEnabled(true);
        setOnKeyboardActionListener(keyboardActionListener);
        // The later call wins, so key previews end up disabled.
        setPreviewEnabled(false);
    }

    public void show() {
        int visibility = getVisibility();
        // Both GONE and INVISIBLE become VISIBLE; a visible keyboard is left as it is.
        if (visibility == GONE || visibility == INVISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                // A colour resource loaded as a drawable gives a solid colour fill.
                Drawable iconKeyBg = ContextCompat.getDrawable(getContext(), R.color.gray_color);
                // The bounds match the key's rectangle, so the fill covers the key as the base
                // class drew it.
                iconKeyBg.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                iconKeyBg.draw(canvas);
                Paint paint = new Paint();
                paint.setTextAlign(Paint.Align.CENTER);
                int textSize = getResources().getDimensionPixelOffset(R.dimen.abc_text_size_body_1_material);
                paint.setColor(Color.WHITE);
                paint.setTextSize(textSize);
                if (!TextUtils.isEmpty(key.label)) {
                    // Align.CENTER centres the text on x, and the baseline sits half the text size
                    // below the key's middle. Example: y 100, height 60 and text size 28 give a
                    // baseline at 100 + 30 + 14 = 144.
                    canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height / 2 + textSize / 2, paint);
                }
            }
        }
    }

    public void setOnKeyPickListener(OnKeyPickListener keyPickListener) {
        this.keyPickListener = keyPickListener;
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            // Uses INVISIBLE, so the keyboard keeps its space in the layout.
            setVisibility(INVISIBLE);
        }
    }

    public interface OnKeyPickListener {
        void onKeyPicked(String value);

        void onDelete();
    }
}
