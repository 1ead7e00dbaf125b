/*
 * Draws a horizontal tab bar over a LinearLayout whose children are the tab cells. It paints a
 * thin background band, vertical dividers between cells, a nine-patch highlight that slides from
 * the selected cell toward the next as selectionOffset grows, and an icon and label per cell
 * tinted from colorOff toward colorOn. Paints and sizes are built lazily by initialize() on the
 * first onDraw, after the view has been measured. Callers fill the public fields: tabs is indexed
 * by child position, so it needs an entry for every child.
 */
package app.tabs;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import compat.ColorCompat.DrawableLoader;
import logging.ErrorLogger;
import toast.Toaster;
import app.media.service.PlayerSettings;

public final class HorizontalTabStrip extends LinearLayout {
	/**
	 * Captured from the view size once, in initialize(); later resizes are not picked up.
	 */
	public int stripHeight, stripWidth;
	public int iconSize, textSize;
	public int colorOn;

	public int colorOff;
	public NinePatchDrawable tabForeground;

	public TextPaint  textPaint;
	public int         textPadding;
	public TabInfo[] tabs;

	public int selectedPosition;
	/**
	 * Treated as the fraction of the way from the selected child to the next one; it drives both
	 * the highlight position and the colour blend.
	 */
	public float selectionOffset;

	public Paint dividerPaint;

	public int dividerColor;
	/**
	 * The vertical span of the divider lines: 65% of stripHeight, centred by indicatorTop.
	 */
	public int indicatorHeight;
	public int indicatorTop;
	public int tabForegroundResId;

	public int iconPadding;
	public Drawable stripBackground;

	public HorizontalTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public final void onDraw(Canvas canvas) {
		try {
			// textPaint doubles as the "initialized" flag. Deferring the setup to the first draw
			// means getWidth() and getHeight() already hold measured sizes.
			if (textPaint == null) initialize();
			drawStrip(canvas);
		}catch (Exception e) {
			// Any exception while drawing is logged and the frame is left partly drawn instead of
			// crashing the view.
			ErrorLogger.log(e);
		}
	}
	public final void drawStrip(Canvas canvas) {
		final Resources resources = getResources();

		// Drawn first so dividers, highlight and tabs paint over it; its bounds make it a band
		// iconPadding * 1.5 tall at the top.
		stripBackground.draw(canvas);

		final int tabCount = getChildCount();

		int left, right;

		if (tabCount > 0) {
			View selectedTitle;

			// Draw dividers between tabs
			for (int i = 0, count = tabCount - 1; i < count; i++) {
				// One divider sits at the right edge of each child except the last.
				selectedTitle = getChildAt(i);

				dividerPaint.setColor(dividerColor);

				canvas.drawLine(selectedTitle.getRight(), indicatorTop, selectedTitle.getRight(), indicatorTop + indicatorHeight, dividerPaint);
			}

			selectedTitle = getChildAt(selectedPosition);
			int top = selectedTitle.getTop();
			int bottom = selectedTitle.getBottom();
			left = selectedTitle.getLeft();
			right = selectedTitle.getRight();

			// Example: the selected child spans 0..100, the next child spans 100..200, and the
			// offset is 0.25, giving left 25 and right 125.
			if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {

				final View nextTitle = getChildAt(selectedPosition + 1);
				left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
				right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
			}

			if (tabForeground != null) {
				// The highlight reaches iconPadding past the left edge and twice that past the
				// right edge of the interpolated span.
				tabForeground.setBounds(left - iconPadding, top, right + iconPadding * 2, bottom);
				tabForeground.draw(canvas);
			}

			if (tabs != null) {
				View child;
				TabInfo tab;
				int offsetX, offsetY, x, y;
				int currentColor;

				for (int i = 0; i < tabCount; i++) {

					child = getChildAt(i);

					tab = tabs[i];
					offsetX = (child.getWidth() - iconSize) / 2;
					// This centres the block of icon, gap and text. Example: height 100, iconSize
					// 48, textSize 24 and iconPadding 8 give offsetY 10.
					offsetY = (child.getHeight() - (iconSize + textSize + iconPadding)) / 2;
					x = child.getLeft() + offsetX;
					y = child.getTop() + offsetY;

					// The selected child gets fraction 2*offset while the offset is under 0.5, and
					// the next child gets 2*(1-offset) from 0.5 up (offset 0.75 gives 0.5). All
					// other children keep colorOff.
					currentColor = colorOff;

					// Blend toward the selected color depending on the selection offset
					if (i == selectedPosition && selectionOffset < .5) {

						currentColor = Toaster.evaluate(2f * selectionOffset, currentColor, colorOn);

					}
					else if (i == selectedPosition + 1) {

						if (selectionOffset >= .5) currentColor = Toaster.evaluate(2f * (1f - selectionOffset), currentColor, colorOn);
					}

					// The icon is looked up on every frame. The tint is cleared after drawing so
					// it does not stay on the drawable.
					Drawable drawable = resources.getDrawable(tab.iconResId);

					if (drawable != null) {
						drawable.setBounds(x, y, x + iconSize, y + iconSize);
						drawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
						drawable.draw(canvas);
						drawable.clearColorFilter();
					}

					textPaint.setColor(currentColor);

					String text = tab.label;
					// The label is ellipsized to the child width minus textPadding on both sides;
					// this is skipped when that width is not positive.
					if ((child.getWidth() - textPadding * 2) > 0) text = TextUtils.ellipsize(text, textPaint, child.getWidth() - textPadding * 2, TextUtils.TruncateAt.END)
					                                                              .toString();
					int textWidth = (int) textPaint.measureText(text);
					// The baseline sits offsetY + iconPadding above the child's bottom, and the
					// text is centred horizontally.
					canvas.drawText(text, child.getLeft() + (child.getWidth() - textWidth) / 2, child.getBottom() - offsetY - iconPadding, textPaint);
				}
			}
		}
	}

	public final void initialize() {
		Resources resources = getResources();
		final DisplayMetrics dm = resources.getDisplayMetrics();
		final float density = dm.density;

		dividerPaint = new Paint();
		// The divider stroke is 1dp, truncated to whole pixels.
		dividerPaint.setStrokeWidth((int) (1.0f * density));

		iconSize = resources.getDimensionPixelSize(R.dimen.tab_strip_icon_size);
		textSize = getResources().getDimensionPixelSize(R.dimen.tab_strip_text_size);
		iconPadding = PlayerSettings.dpToPx(getContext(), 4);
		textPadding = PlayerSettings.dpToPx(getContext(), 2);
		textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		stripWidth = getWidth();

		stripHeight = getHeight();

		final float indicatorPercentWidth = 0.65f;

		// The clamp keeps the fraction in 0..1. Example: stripHeight 100 gives indicatorHeight 65
		// and indicatorTop 17.
		float indicatorPercent = Math.min(Math.max(0f, indicatorPercentWidth), 1f);
		indicatorHeight = (int) (indicatorPercent * stripHeight);
		indicatorTop = (stripHeight - indicatorHeight) / 2;

		stripBackground = DrawableLoader.load(getContext(), R.drawable.pref_item_tab_nodivider_background);

		// Example: iconPadding of 8px gives a band 12px tall across the full width.
		if (stripBackground != null) stripBackground.setBounds(0, 0, stripWidth, iconPadding / 2 + iconPadding);

		// The cast requires a nine-patch resource; -1 leaves tabForeground null, so no highlight
		// is drawn.
		if (tabForegroundResId != -1) tabForeground = (NinePatchDrawable) DrawableLoader.load(getContext(), tabForegroundResId);
	}
}
