/*
 * Draws a vertical tab column over a LinearLayout whose children are the tab cells. It uses the
 * same lazy setup on first draw and the same colorOff/colorOn blending as the horizontal strip,
 * but the highlight slides along top and bottom, and the dividers are horizontal lines. The value
 * passed to setGravity chooses the side. With LEFT bits set, a narrow background band is drawn at
 * the left edge, the nine-patch highlight is mirrored into a cached bitmap, and icons and labels
 * shift left. Otherwise they shift right and the nine-patch is drawn directly. The setters supply
 * tabs, colours and the highlight id before drawing.
 */
package app.tabs;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import compat.ColorCompat.DrawableLoader;
import logging.ErrorLogger;
import toast.Toaster;
import app.media.service.PlayerSettings;

public final class VerticalTabStrip extends LinearLayout {
	public int colorOn;
	public int colorOff;
	public NinePatchDrawable tabForeground;
	public TextPaint  textPaint;
	public TabInfo[] tabs;

	public int selectedPosition;
	public float selectionOffset;
	public Paint dividerPaint;

	public int tabForegroundResId;

	public int iconSize, textSize;
	public int stripWidth, stripHeight;
	public int iconPadding;
	public int textPadding;
	public int splitterColor;
	/**
	 * The horizontal span of the divider lines: 65% of stripWidth, centred by indicatorLeft.
	 */
	public int indicatorWidth;
	public int indicatorLeft;
	/**
	 * A copy of the setGravity value that drawStrip tests. Until setGravity is called it is 0, so
	 * the non-LEFT layout is used.
	 */
	public int gravity;

	public Drawable stripBackground;
	/**
	 * The mirrored highlight, rebuilt only when it is null or recycled.
	 */
	public Bitmap tabForegroundBitmap;

	public VerticalTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public final void onDraw(Canvas canvas) {
		try {
			// textPaint marks setup as done, so initialize() runs once, after the view is
			// measured.
			if (textPaint == null) initialize();
			drawStrip(canvas);
		}catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final void drawStrip(Canvas canvas) {
		final Resources resources = getResources();

		// The test also passes for Gravity.START, whose bits include LEFT's. The band is
		// 2*iconPadding wide and the full height.
		if ((gravity & Gravity.LEFT) == Gravity.LEFT)
			stripBackground.draw(canvas);


		final int tabCount = getChildCount();

		int left, right;

		if (tabCount > 0) {
			View selectedTitle;

			// Draw dividers between tabs

			for (int i = 0, count = tabCount - 1; i < count; i++) {
				selectedTitle = getChildAt(i);

				dividerPaint.setColor(splitterColor);

				// One line per child except the last, drawn 2*iconPadding above that child's
				// bottom.
				canvas.drawLine(indicatorLeft, selectedTitle.getBottom()-2*iconPadding, indicatorLeft + indicatorWidth, selectedTitle.getBottom()-2*iconPadding, dividerPaint);


			}

			selectedTitle = getChildAt(selectedPosition);
			int top = selectedTitle.getTop();
			int bottom = selectedTitle.getBottom();
			left = selectedTitle.getLeft();
			right = selectedTitle.getRight();

			if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {

				final View nextTitle = getChildAt(selectedPosition + 1);
				// Example: the selected child spans 0..80, the next spans 80..160, and the offset
				// is 0.5, giving top 40 and bottom 120.
				top = (int) (selectionOffset * nextTitle.getTop() + (1.0f - selectionOffset) * top);
				bottom = (int) (selectionOffset * nextTitle.getBottom() + (1.0f - selectionOffset) * bottom);
			}

			// The highlight box runs from 2*iconPadding inside the left edge to the right edge. It
			// extends 4*iconPadding above and 2*iconPadding below the interpolated span.
			if (tabForeground != null) {

				// The foreground follows the top and bottom of the selected tab; left and right
				// stay the same, so the mirrored bitmap is built once and then reused.
				Rect rect = new Rect(left + 2 * iconPadding, top - 4 * iconPadding, right, bottom + 2 * iconPadding);
				if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
					if (tabForegroundBitmap == null || tabForegroundBitmap.isRecycled()) {

						Rect source = new Rect(0, 0, rect.width(), rect.height());
						tabForegroundBitmap = Bitmap.createBitmap(source.width(), source.height(), Bitmap.Config.ARGB_8888);
						Canvas mirrorCanvas = new Canvas(tabForegroundBitmap);
						Matrix matrix = new Matrix();
						// Scaling by -1 about the bitmap centre flips the nine-patch horizontally.
						// The source rect starts at 0,0, so the drawable fills the whole bitmap.
						matrix.preScale(-1, 1, source.width() / 2, source.height() / 2);
						mirrorCanvas.setMatrix(matrix);
						tabForeground.setBounds(source);
						tabForeground.draw(mirrorCanvas);
						// Detaches the temporary canvas so only the field keeps the bitmap.
						mirrorCanvas.setBitmap(null);
					}

					// Shifts the mirrored copy to span left .. right-2*iconPadding, the mirror
					// image of the non-LEFT box.
					rect.offset(-2 * iconPadding, 0);

					// With a null source rect, the whole cached bitmap is stretched into rect, so
					// a later rect of a different height scales it.
					canvas.drawBitmap(tabForegroundBitmap, null, rect, null);
				} else {
					tabForeground.setBounds(rect);
					tabForeground.draw(canvas);
				}
			}
			int pos;
			if (tabs != null) {
				View child;
				TabInfo tab;
				int offsetX, offsetY, x, y;
				int currentColor;

				for (int i = 0; i < tabCount; i++) {

					child = getChildAt(i);

					tab = tabs[i];
					// pos is -1 for LEFT and +1 otherwise. Example: iconPadding 4, width 120,
					// iconSize 48 and LEFT give offsetX 28.
					pos = (gravity & Gravity.LEFT) == Gravity.LEFT ? -1 : +1;
					offsetX = pos * 2 * iconPadding + (child.getWidth() - iconSize) / 2;
					offsetY = (child.getHeight() - (iconSize + textSize + iconPadding)) / 2;
					x = child.getLeft() + offsetX;
					// The icon is raised by iconPadding above the centred position.
					y = child.getTop() + offsetY - iconPadding;

					// The selected child blends with fraction 2*offset below 0.5, and the next
					// child with 2*(1-offset) from 0.5. All others keep colorOff.
					currentColor = colorOff;

					// Blend toward the selected color depending on the selection offset
					if (i == selectedPosition && selectionOffset < .5) {

						currentColor = Toaster.evaluate(2f * selectionOffset, currentColor, colorOn);

					}
					else if (i == selectedPosition + 1) {

						if (selectionOffset >= .5) currentColor = Toaster.evaluate(2f * (1f - selectionOffset), currentColor, colorOn);
					}

					// Icons are reloaded through DrawableLoader on each frame. The tint is cleared
					// after drawing.
					Drawable drawable = DrawableLoader.load(getContext(), tab.iconResId);

					if (drawable != null) {
						drawable.setBounds(x, y, x + iconSize, y + iconSize);
						drawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
						drawable.draw(canvas);
						drawable.clearColorFilter();
					}

					textPaint.setColor(currentColor);

					String text = tab.label;
					// Ellipsizing is skipped when the child is narrower than twice textPadding.
					if ((child.getWidth() - textPadding * 2) > 0) text = TextUtils.ellipsize(text, textPaint, child.getWidth() - textPadding * 2, TextUtils.TruncateAt.END)
					                                                              .toString();
					int textWidth = (int) textPaint.measureText(text);
					// The text shifts by the same pos * 2 * iconPadding as the icon; its baseline
					// is offsetY above the child's bottom.
					canvas.drawText(text, child.getLeft() + (child.getWidth() - textWidth) / 2 + pos * 2 * iconPadding, child.getBottom() - offsetY, textPaint);
				}
			}
		}
	}

	public final void initialize() {
		Resources resources = getResources();
		final DisplayMetrics dm = resources.getDisplayMetrics();
		final float density = dm.density;

		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (1.0f * density));

		// Icon and text are 95% of the shared dimension resources, truncated to whole pixels.
		iconSize = (int) (resources.getDimensionPixelSize(R.dimen.tab_strip_icon_size) * .95);
		textSize = (int) (getResources().getDimensionPixelSize(R.dimen.tab_strip_text_size)  * .95);
		iconPadding = PlayerSettings.dpToPx(getContext(), 2);
		textPadding = PlayerSettings.dpToPx(getContext(), 2);

		textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		stripWidth = getWidth();

		stripHeight = getHeight();

		final float indicatorPercentWidth = 0.65f;

		float indicatorPercent = Math.min(Math.max(0f, indicatorPercentWidth), 1f);
		// Example: stripWidth 80 gives indicatorWidth 52 and indicatorLeft 14.
		indicatorWidth = (int) (indicatorPercent * stripWidth);
		indicatorLeft = (stripWidth - indicatorWidth) / 2;

		stripBackground = resources.getDrawable(R.drawable.tab_strip_background_inverted_selector);

		// Bounds are only set when the drawable is not null; the band spans the full strip height.
		if (stripBackground != null) stripBackground.setBounds(0, 0, iconPadding * 2, stripHeight);

		// The cast requires a nine-patch; -1 means no highlight is drawn.
		if (tabForegroundResId != -1) tabForeground = (NinePatchDrawable) DrawableLoader.load(getContext(), tabForegroundResId);


	}

	/**
	 * Set the color that will be used to indicate the currently selected tab.
	 */
	public void setColorOn(int colorOn) {
		// Read on every draw, so the new colour shows at the next redraw; this setter does not
		// trigger one.
		this.colorOn = colorOn;
	}

	public void setColorOff(int colorOff) {
		this.colorOff = colorOff;
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		// Kept locally because drawStrip needs the raw gravity bits to pick the side.
		this.gravity = gravity;
	}

	/**
	 * Set the color used as the divider between tabs.
	 */

	public void setColorSplitter(int colorDivider) {
		this.splitterColor = colorDivider;
	}

	public void setHeaders(TabInfo[] headers) {
		// The array is indexed by child position, so it must have at least getChildCount()
		// entries.
		tabs = headers;
	}

	public void setTabForegroundResourceId(int tabForegroundResId) {
		// Read only in initialize(), so set it before the first draw; later changes are not
		// loaded.
		this.tabForegroundResId = tabForegroundResId;
	}
}
