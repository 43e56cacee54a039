/*
 * Supplies a RecyclerView item decoration that reserves a gap after each item and paints a divider
 * into it. The constructors chain down to the Drawable one, by default a ColorDrawable of
 * common_line_color sized by common_line_dp. getItemOffsets reserves dividerSize pixels on the
 * bottom or right edge, and onDraw fills that same gap. Both skip items tagged true.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;

/**
 * Draws a solid divider after every child not tagged true under R.id.disable_divider_bool: to its
 * right when HORIZONTAL, below it when VERTICAL.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
	/**
	 * The orientation is the direction items are laid out in; VERTICAL puts each divider below its
	 * item.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private final Drawable divider;
	private final int dividerSize;
	private int orientation;

	public DividerDecoration(Context context, int orientation) {
		this(context, orientation, R.dimen.common_line_dp);
	}

	public DividerDecoration(Context context, int orientation, @DimenRes int dimenRes) {
		this(context, orientation, R.color.common_line_color, dimenRes);
	}

	public DividerDecoration(Context context, int orientation, @ColorRes int colorRes, @DimenRes int dimenRes) {
		this(context, orientation, new ColorDrawable(ContextCompat.getColor(context, colorRes)), dimenRes);
	}

	public DividerDecoration(Context context, int orientation, Drawable divider, @DimenRes int dimenRes) {
		this.divider = divider;
		// Converted once to whole pixels; the same size is used for the reserved offset and the
		// drawn rectangle, so the divider exactly fills the gap.
		this.dividerSize = context.getResources().getDimensionPixelSize(dimenRes);
		setOrientation(orientation);
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		int top = parent.getPaddingTop();
		// The divider spans the list's height inside its padding; the left and right edges come
		// from each child.
		int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; ++i) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			// Only attached children are visited; a Boolean.TRUE tag skips the item, matching its
			// zero offset in getItemOffsets.
			if (Boolean.TRUE.equals(child.getTag(R.id.disable_divider_bool))) {
				continue;
			}

			// Starts past the child's right margin, at the start of the reserved gap: child right
			// 200, margin 8 and size 2 give 208 to 210.
			int left = child.getRight() + params.rightMargin;
			int right = left + dividerSize;

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	public void drawVertical(Canvas c, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; ++i) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			if (Boolean.TRUE.equals(child.getTag(R.id.disable_divider_bool))) {
				continue;
			}

			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + dividerSize;

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		// An absent tag counts as false; otherwise the tag is read as a Boolean.
		boolean isDisableDivider = view.getTag(R.id.disable_divider_bool) == null ? false : (boolean) view.getTag(R.id.disable_divider_bool);
		int itemDividerSize = isDisableDivider ? 0 : dividerSize;

		if (orientation == VERTICAL) {
			// The offset adds to the item's own margins: one divider below it for VERTICAL, to its
			// right otherwise.
			outRect.set(0, 0, 0, itemDividerSize);
		} else {
			outRect.set(0, 0, itemDividerSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		// onDraw paints beneath the item views, so a child drawn over the gap hides its divider.
		if (orientation == VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}

	public void setOrientation(int orientation) {
		// Any value other than the two constants is rejected, so a constructor given a bad
		// orientation fails at once.
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}
}
