/*
 * A vertical letter index that draws "#" and A to Z in equal slots down its height and turns the
 * touch position into one of those letters. While a finger is down, each change of letter is sent
 * to the listener, shown in the optional TextView and highlighted on redraw. Releasing clears the
 * highlight, hides the TextView and sets the background white.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
	/**
	 * Both onDraw and dispatchTouchEvent divide the height by this array's length, so editing it
	 * changes the slot size and the touch mapping together for every instance.
	 */
	public static String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/**
	 * A value of -1 means no letter is highlighted, because onDraw highlights only the slot equal
	 * to this index.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView textView;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldSelectedIndex = selectedIndex; 
		OnTouchingLetterChangedListener listener = this.listener;  
		// Example with a height of 540: y = 100 gives 100 / 540 * 27 = 5.0, which is index 5, "E".
		// A touch below the view gives an index of 27 or more, which the range check below
		// ignores.
		int touchedIndex = (int) (y / this.getHeight() * letters.length);
		
		switch (action) {
		case MotionEvent.ACTION_UP:
			this.setBackgroundColor(Color.WHITE);
			this.selectedIndex = -1;
			invalidate();
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
			break;

		default:
			// This fires only when the slot changes, so dragging inside one letter does not repeat
			// the callback.
			if (oldSelectedIndex != touchedIndex) {
				if (touchedIndex >= 0 && touchedIndex < letters.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[touchedIndex]);
					}
					if (textView != null) {
						textView.setText(letters[touchedIndex]);
						textView.setVisibility(VISIBLE);
					}
					this.selectedIndex= touchedIndex;
					invalidate();
				}
			}
			break;
		}
		// Returning true for every event keeps the rest of the gesture, including ACTION_UP,
		// coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = height * 1f / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(23, 122, 126));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			if (i == this.selectedIndex) {
				paint.setColor(Color.BLUE);
				paint.setFakeBoldText(true);
			}
			float xPos = width/2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of slot i, so letter 0 is drawn with its baseline at
			// singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting clears the highlight colour and fake bold, which is why every paint
			// setting is applied again at the top of the loop.
			paint.reset();
		}

	}

	private OnTouchingLetterChangedListener listener;

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

}
