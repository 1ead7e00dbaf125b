/*
 * Shows a one-item tooltip next to a target view, with an arrow pointing at it. The constructor
 * builds the item from a string and a themed drawable, inflates the layout and schedules a dismiss
 * after 4 seconds. showAt fills the views and measures the content. It finds the target's
 * rectangle, asks AppHelper for a placement and origin, then sets the container margin and the
 * arrow's gravity and rotation. A click on the wrapper, icon, text or arrow dismisses the tooltip,
 * as does the timer, unless the item is highlighted.
 */
package app.tooltip;

import ads.overlay.AdsUtils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppHelper;
import app.media.api.Disposable;
import app.media.service.PlayerSettings;
import com.syterel.compactcassetteplayer.R;
import ui.popup.AnchorPosition;
import ui.popup.ListPopup;
import logging.ErrorLogger;
import app.graphics.BitmapRecycler;

public final class TooltipPopup extends ListPopup implements Disposable, View.OnClickListener {

	public View contentView4;
	public TextView textView;
	public ImageView iconView;
	public final TooltipItem content;
	public AnchorPosition placement;
	public Point location;
	public View arrowView;
	public ViewGroup arrowContainer;

	// ------------
	// CONSTRUCTOR
	// ------------

	public TooltipPopup(Context context, int title, int icon) {
		super(context, 0, 0);
		// The Handler binds to the looper of the constructing thread, so the timed dismiss runs
		// there.
		var handler = new Handler();
		// Closes the tooltip after a delay unless its item is highlighted
		var dismissTask = new Runnable() {

			@Override
			public void run() {
				try {
					// content is assigned further down, but always before this task can run.
					if (!content.highlighted) dismiss();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		};
		content = new TooltipItem(0, context.getResources().getString(title), BitmapRecycler.getThemeDrawable(context.getTheme(), icon));

		try {
			inflateLayout(context, R.layout.menu_tooltip);
			// Removing any pending run first leaves at most one dismiss queued.
			handler.removeCallbacks(dismissTask);
			handler.postDelayed(dismissTask, 4000);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// --------------
	// INITIALIZATION
	// --------------

	@Override
	public final AbsListView getListView() {
		// The tooltip has no list, so this must not be relied on through the ListPopup type.
		throw new UnsupportedOperationException();
	}

	public final void inflateLayout(Context context, int layout) {
		this.contentView4 = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_tooltip, null);
		// -2 is WRAP_CONTENT in both directions.
		contentView4.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));

		arrowContainer = contentView4.findViewById(R.id.tooltip_wrapper);
		arrowContainer.setOnClickListener(this);
		arrowView = contentView4.findViewById(R.id.tooltip_arrow);
		arrowView.setOnClickListener(this);

		// The same view becomes the base class's content and the popup window's content.
		super.contentView = contentView4;
		popup.setContentView(contentView);
		iconView = contentView4.findViewById(R.id.tooltip_icon);
		iconView.setOnClickListener(this);
		textView = contentView4.findViewById(R.id.tooltip_text);
		textView.setOnClickListener(this);
	}

	// -------------
	// VISIBILITY
	// -------------

	@Override
	public final void show(View target, boolean isOverlay) {
		showAt(target, isOverlay);
	}

	public final void showAt(View target, boolean isOverlay) {
		try {
			var resources = target.getResources();
			var context = content;
			try {
				if (context != null) {
					textView.setText(context.title);
					textView.setEnabled(context.enabled);
					// A disabled item is drawn at 33% opacity.
					textView.setAlpha(context.enabled ? 1 : 0.33F);
					iconView.setImageDrawable(context.icon);
					iconView.setAlpha(context.enabled ? 1 : 0.33F);
				}
				show();

				var display = new Point();
				var viewSize = new Point();
				var arrowMargin = new Point();
				windowManager.getDefaultDisplay().getSize(display);
				int margin = resources.getDimensionPixelSize(R.dimen.tooltip_arrow_size);
				arrowMargin.set(margin, margin);

				var contentView = (contentView4.findViewById(R.id.tooltip_wrapper));
				// AT_MOST with the display size keeps the measured tooltip within the screen.
				contentView.measure(View.MeasureSpec.makeMeasureSpec(display.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(display.y, View.MeasureSpec.AT_MOST));
				viewSize.x = contentView.getMeasuredWidth();
				viewSize.y = contentView.getMeasuredHeight();

				var loc = new int[2];
				target.getLocationInWindow(loc);

				// For a mirrored target, the x position is moved left by its width. With x 300 and
				// width 100, x becomes 200.
				if (target.getScaleX() < 0) {
					loc[0] = (loc[0] - target.getWidth());
				}

				var anchorRect = new Rect(loc[0], loc[1], loc[0] + target.getWidth(), loc[1] + target.getHeight());
				// In overlay mode, the anchor is made relative to the content area. If the content
				// view starts at y 72, an anchor top of 500 becomes 428.
				if (isOverlay) {
					var p = target.getRootView().findViewById(android.R.id.content);
					p.getLocationInWindow(loc);
					anchorRect.offset(0, -loc[1]);
				}

				placement = AppHelper.getAnchorPosition(anchorRect, display, height, 1);
				location = AppHelper.getPopupOrigin(placement, anchorRect, viewSize, arrowMargin);

				setArrowMargins(placement);
				positionArrow(placement, arrowMargin);
			} catch (Exception e) {
				ErrorLogger.log(e);
				// If layout fails, the popup is not shown.
				return;
			}
			try {
				popup.setAnimationStyle(AdsUtils.getButtonLabelRes(placement));
				// With clipping on, the window is kept inside the screen.
				popup.setClippingEnabled(true);
				popup.showAtLocation(target, Gravity.NO_GRAVITY, location.x, location.y);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onClick(View v) {
		try {
			if (v.getId() == R.id.tooltip_wrapper || v.getId() == R.id.tooltip_icon || v.getId() == R.id.tooltip_text || v.getId() == R.id.tooltip_arrow) {
				try {
					if (!this.content.highlighted) dismiss();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// ------------
	// LAYOUT
	// ------------

	public final void positionArrow(AnchorPosition position, Point arrowMargin) {
		var view = this.arrowView;
		// A 0 dp offset makes p 0 px, so the arrow sits flush on its edge.
		int p = PlayerSettings.dpToPx(context, 0);
		var params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.bottomMargin = 0;
		params.rightMargin = 0;
		params.leftMargin = 0;
		params.topMargin = 0;
		// The arrow's inset along its edge is half the arrow size. A 24 px margin gives 12.
		int p2 = (int) (arrowMargin.y * 0.5);

		// Ordinals 0–2 put the arrow on top, rotated 270. Ordinals 3–5 put it at the bottom,
		// rotated 90. Ordinals 6–8 put it on the left, rotated 180. Ordinals 9–11 put it on the
		// right, unrotated. These groups must match setArrowMargins.
		switch (position.ordinal()) {
			case 0:
				params.gravity = Gravity.TOP | Gravity.LEFT;
				params.topMargin = p;
				params.leftMargin = p2;
				view.setRotation(270);
				break;
			case 1:
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				params.topMargin = p;
				view.setRotation(270);
				break;
			case 2:
				params.gravity = Gravity.TOP | Gravity.RIGHT;
				params.topMargin = p;
				params.rightMargin = p2;
				view.setRotation(270);
				break;
			case 3:
				params.gravity = Gravity.BOTTOM | Gravity.LEFT;
				params.bottomMargin = p;
				params.leftMargin = p2;
				view.setRotation(90);
				break;
			case 4:
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				params.bottomMargin = p;
				view.setRotation(90);
				break;
			case 5:
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				params.bottomMargin = p;
				params.rightMargin = p2;
				view.setRotation(90);
				break;
			case 6:
				params.gravity = Gravity.TOP | Gravity.LEFT;
				params.topMargin = p2;
				params.leftMargin = p;
				view.setRotation(180);
				break;
			case 7:
				params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				params.leftMargin = p;
				view.setRotation(180);
				break;
			case 8:
				params.gravity = Gravity.BOTTOM | Gravity.LEFT;
				params.bottomMargin = p2;
				params.leftMargin = p;
				view.setRotation(180);
				break;
			case 9:
				params.gravity = Gravity.TOP | Gravity.RIGHT;
				params.topMargin = p2;
				params.rightMargin = p;
				view.setRotation(0);
				break;
			case 10:
				params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				params.rightMargin = p;
				view.setRotation(0);
				break;
			case 11:
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				params.bottomMargin = p2;
				params.rightMargin = p;
				view.setRotation(0);
				break;
			default:
				break;
		}
		view.setLayoutParams(params);
	}

	public final void setArrowMargins(AnchorPosition placement) {
		// All four margins are reset first, so margins from an earlier placement do not carry
		// over.
		var params = (ViewGroup.MarginLayoutParams) arrowContainer.getLayoutParams();
		params.bottomMargin = 0;
		params.rightMargin = 0;
		params.leftMargin = 0;
		params.topMargin = 0;
		int arrowSize = context.getResources().getDimensionPixelSize(R.dimen.tooltip_arrow_size);

		// The container is pushed in by the arrow size on the arrow's side, using the same ordinal
		// groups as positionArrow. This leaves room for the arrow outside the content.
		switch (placement.ordinal()) {
			case 0:
			case 1:
			case 2:
				params.topMargin = arrowSize;
				break;
			case 3:
			case 4:
			case 5:
				params.bottomMargin = arrowSize;
				break;
			case 6:
			case 7:
			case 8:
				params.leftMargin = arrowSize;
				break;
			case 9:
			case 10:
			case 11:
				params.rightMargin = arrowSize;
				break;
			default:
				break;
		}
	}
}
