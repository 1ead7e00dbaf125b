/*
 * A ListPopup whose layout adds a top and a bottom navigation control, enabled or disabled by the
 * topEnabled and bottomEnabled flags. setupViews, run from the base constructor, inflates that
 * layout and registers this popup as click listener of both controls. show refreshes the controls'
 * state and then runs the base show. Placement and offset are overridden to choose between two
 * fixed vertical placements by the anchor's height and to shift the origin by fixed pixel amounts.
 */
package app.popup2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer.R;

import app.core.AppHelper;
import logging.ErrorLogger;
import ui.popup.AnchorPosition;

public final class NavigationPopup extends ListPopup implements View.OnClickListener {
    public boolean bottomEnabled;
    public ViewGroup bottomNav;
    public boolean topEnabled;
    public ViewGroup topNav;
    /**
     * A disabled control gets 0.33 alpha and loses clickability and focus; an enabled one gets
     * full alpha. Both flags start false, so callers set them before show, which calls this.
     * Failures such as missing nav views are only logged.
     */
    public final void updateState() {
        try {
            ViewGroup view = this.topNav;
            boolean topOn = this.topEnabled;
            float alpha = 1.0f;
            view.setAlpha(topOn ? 1.0f : 0.33f);
            ViewGroup viewGroup = this.topNav;
            boolean topClickable = this.topEnabled;
            viewGroup.setClickable(topClickable);
            this.topNav.setFocusable(topClickable);
            ViewGroup bottomView = this.bottomNav;
            if (!this.bottomEnabled) {
                alpha = 0.33f;
            }
            bottomView.setAlpha(alpha);
            ViewGroup bottomGroup = this.bottomNav;
            boolean bottomClickable = this.bottomEnabled;
            bottomGroup.setClickable(bottomClickable);
            this.bottomNav.setFocusable(bottomClickable);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override // app.popup2.ListPopup
    public final AnchorPosition computePlacement(Rect anchorRect, Point screenSize, int popupSheight, int listChildCount) {
        if (popupSheight != 1) {
            return AnchorPosition.HORIZONTAL_RIGHT_CENTER;
        }
        if (anchorRect.centerY() <= screenSize.y * 0.8d) {
            AnchorPosition placement = AnchorPosition.VERTICAL_TOP_RIGHT;
            return placement;
        }
        AnchorPosition placement2 = AnchorPosition.VERTICAL_BOTTOM_RIGHT;
        return placement2;
    }

    @Override // app.popup2.ListPopup
    public final void show(View selectedChild, boolean atTop) {
        updateState();
        super.show(selectedChild, atTop);
    }

    @Override // app.popup2.ListPopup
    public final void setupViews(Context context) {
        try {
            inflateContent(context, R.layout.popup_history_nav);
            ViewGroup topView = (ViewGroup) this.contentView3.findViewById(R.id.popup_go_top_view);
            this.topNav = topView;
            topView.setOnClickListener(this);
            ViewGroup bottomView = (ViewGroup) this.contentView3.findViewById(R.id.popup_go_bottom_view);
            this.bottomNav = bottomView;
            bottomView.setOnClickListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.popup_go_top_view && this.listener != null) {
                this.listener.onItemSelected(this, 768093, 768093);
            } else if (view.getId() == R.id.popup_go_bottom_view && this.listener != null) {
                this.listener.onItemSelected(this, 445801, 445801);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override // app.popup2.ListPopup
    public final Point computeOffset(AnchorPosition placement, Rect anchorRect, Point screenSize, Point arrowOffset) {
        Point pos = AppHelper.getPopupOrigin(placement, anchorRect, screenSize, arrowOffset);
        if (placement == AnchorPosition.VERTICAL_TOP_RIGHT) {
            pos.set(pos.x - 182, pos.y + 25);
        }
        if (placement == AnchorPosition.VERTICAL_BOTTOM_RIGHT) {
            pos.set(pos.x - 182, pos.y - 60);
        }
        return pos;
    }

    /**
     * setupViews runs inside the super call, before this constructor's body.
     */
    public NavigationPopup(Context context, int width, int layout) {
        super(context, width, layout);
    }
}
