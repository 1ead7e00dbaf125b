/*
 * Shows popup menu items in an anchored popup window with an arrow pointing at the anchor view.
 * The constructor runs setupViews, which inflates a layout and caches its container, list and two
 * arrow views. show filters the items into a MenuItemAdapter and works out the popup's pixel size
 * from dimension resources. It then measures the anchor and asks the overridable hooks
 * computePlacement and computeOffset for a placement and origin. Finally it sets container margins
 * and arrow layout for that placement and shows the window there. The placement and position
 * fields keep the result of the last show.
 */
package app.popup2;

import com.syterel.compactcassetteplayer.R;

import ads.overlay.AdsUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import app.core.AppHelper;
import logging.ErrorLogger;
import ui.popup.AnchorPosition;

import java.util.List;
import java.util.stream.Collectors;

public class ListPopup extends ui.popup.ListPopup {
    /**
     * Set by inflateContent from the inflated layout; show gives it a new adapter on every call.
     */
    public AbsListView listView;
    /**
     * Always -1, which makes show pick the column count from the item count.
     */
    public final int columnOverride = -1;
    public ViewGroup containerView;
    /**
     * Root of the inflated layout, also stored in the base contentView and used as the popup's
     * content.
     */
    public View contentView3;
    public View bottomArrow;
    /**
     * Origin computed by the last show and passed to showAtLocation.
     */
    public Point position;
    /**
     * Placement chosen by the last show; it drives the container margins, the arrow layout and the
     * animation style.
     */
    public AnchorPosition placement;
    public View topArrow;

    /**
     * Inflates res without a parent and gives the root wrap-content size (-2 is WRAP_CONTENT). It
     * caches the container, list and both arrow views by id and makes the root the popup content,
     * so the layout needs those ids or the cached fields come back null.
     */
    public final void inflateContent(Context context, int res) {
        View viewInflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(res, (ViewGroup) null);
        this.contentView3 = viewInflate;
        viewInflate.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        this.containerView = (ViewGroup) this.contentView3.findViewById(R.id.popup_menu_container);
        this.listView = (AbsListView) this.contentView3.findViewById(R.id.popup_menu_list);
        this.topArrow = this.contentView3.findViewById(R.id.popup_container_arrow_top);
        this.bottomArrow = this.contentView3.findViewById(R.id.popup_container_arrow_bottom);
        this.contentView = this.contentView3;
        this.popup.setContentView(this.contentView3);
    }

    /**
     * Hook for where the popup sits relative to the anchor; the default delegates to AppHelper
     * with the height field and item count, and NavigationPopup overrides it.
     */
    public AnchorPosition computePlacement(Rect anchorRect, Point screenSize, int popupSize, int listChildCount) {
        return AppHelper.getAnchorPosition(anchorRect, screenSize, this.height, listChildCount);
    }

    /**
     * Hook for the popup's origin; the default comes from AppHelper using the placement, anchor
     * rect, popup size and arrow offset.
     */
    public Point computeOffset(AnchorPosition placement, Rect anchorRect, Point contentSize, Point arrowOffset) {
        return AppHelper.getPopupOrigin(placement, anchorRect, contentSize, arrowOffset);
    }

    /**
     * Only items passing EnabledFilter are shown. The popup size is computed from dimension
     * resources rather than measured, and the window opens at the computed origin.
     */
    @Override
    public void show(View selectedChild, boolean atTop) {
        int rowCount;
        int shownColumns;
        Resources res = selectedChild.getResources();
        List<PopupMenuItem> visibleItems = (List) this.items.stream().filter(new EnabledFilter()).collect(Collectors.toList());
        // Vertical lists use one column; otherwise 2 or 3 columns are picked unless overridden
        int fixedNumColumns = this.width != 1 ? this.columnOverride : 1;
        int generateItemCount = visibleItems.size();
        // In auto mode, 1 item gives 1 column, an even count 2 and an odd count 3: 4 items give 2,
        // 5 give 3 and 0 gives 2.
        int autoColumns = (this.width != 1 && fixedNumColumns == -1) ? generateItemCount != 1 ? generateItemCount % 2 == 0 ? 2 : 3 : 1 : fixedNumColumns;
        // The shown columns drop below the column number only when there are fewer items, with a
        // floor of 1. In auto mode that happens only for 0 items, which show 1 column while
        // rowCount stays 2.
        if (generateItemCount >= autoColumns) {
            rowCount = autoColumns;
            shownColumns = rowCount;
        } else {
            rowCount = autoColumns;
            shownColumns = Math.max(generateItemCount, 1);
        }
        // The adapter fields are set before setAdapter so the first getView sees the column count,
        // the layout mode and the click host.
        MenuItemAdapter adapter = new MenuItemAdapter(this.context, 0, visibleItems);
        adapter.context = this.context;
        adapter.layoutMode = this.width;
        adapter.columns = shownColumns;
        adapter.host = this;
        this.listView.setAdapter(adapter);
        show();
        Point contentSize = new Point();
        Point anchorSize = new Point();
        Point cachedOffset = new Point();
        // The arrow offset dimension fills both coordinates of cachedOffset; applyArrowLayout uses
        // half of its y as the arrow's inset along the edge.
        int addListWidth = res.getDimensionPixelSize(R.dimen.popup_arrow_offset);
        cachedOffset.set(addListWidth, addListWidth);
        this.listView.getAdapter().getCount();
        // For width 1 the height is the item heights, plus a gap between neighbours, plus a margin
        // at each end. For example, 3 items of 48 px with 1 px gaps and 8 px margins give 144 + 2
        // + 16 = 162.
        if (this.width == 1) {
            anchorSize.x = res.getDimensionPixelSize(R.dimen.popup_main_container_width2);
            int itemHeight = res.getDimensionPixelSize(R.dimen.popup_item_height2);
            int itemGap = res.getDimensionPixelSize(R.dimen.popup_divider_size);
            int totalDivideSize = res.getDimensionPixelSize(R.dimen.popup_item_margin) * 2;
            anchorSize.y = (itemHeight * generateItemCount) + ((generateItemCount - 1) * itemGap) + totalDivideSize;
        } else {
            // Cells are square: the width is columns times the cell size and the height is rows
            // times the same size, so 5 items in 3 columns give ceil(5/3) = 2 rows.
            int cellWidth = res.getDimensionPixelSize(R.dimen.popup_item_width2);
            anchorSize.x = shownColumns * cellWidth;
            // Only a GridView gets its column count and width set directly; other list types keep
            // their own layout.
            if (this.listView instanceof GridView) {
                ((GridView) this.listView).setNumColumns(shownColumns);
                this.listView.getLayoutParams().width = anchorSize.x;
            }
            int rows = (int) Math.ceil((double) generateItemCount / rowCount);
            anchorSize.y = cellWidth * rows;
        }
        // contentSize receives the display size and goes to placement as the screen size, while
        // anchorSize carries the popup's computed size.
        this.windowManager.getDefaultDisplay().getSize(contentSize);
        int[] loc = new int[2];
        selectedChild.getLocationInWindow(loc);
        // The anchor rect is in window coordinates.
        Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + selectedChild.getWidth(), loc[1] + selectedChild.getHeight());
        // With atTop the rect is moved into the coordinates of the content view, so a child at y
        // 300 under content starting at y 80 gets top 220.
        if (atTop) {
            View content = selectedChild.getRootView().findViewById(android.R.id.content);
            content.getLocationInWindow(loc);
            anchorRect.offset(0, -loc[1]);
        }
        AbsListView listView = this.listView;
        // The item count falls back to 0 when the list or its adapter is missing.
        int itemCount = listView != null && listView.getAdapter() != null ? this.listView.getAdapter().getCount() : 0;
        this.placement = computePlacement(anchorRect, contentSize, this.height, itemCount);
        Point offset = computeOffset(this.placement, anchorRect, anchorSize, cachedOffset);
        this.position = offset;
        ((ViewGroup.MarginLayoutParams) this.containerView.getLayoutParams()).rightMargin = 0;
        // All four container margins are cleared first so only the side chosen below gets
        // arrowMargin; without the reset, a margin from an earlier show would remain.
        ViewGroup.MarginLayoutParams lpContainer = (ViewGroup.MarginLayoutParams) this.containerView.getLayoutParams();
        lpContainer.leftMargin = 0;
        lpContainer.bottomMargin = 0;
        lpContainer.topMargin = 0;
        int arrowMargin = this.context.getResources().getDimensionPixelSize(R.dimen.popup_arrow_offset);
        AnchorPosition anchorPosition = this.placement;
        // The container is inset on the side named by the placement, leaving room for the arrow
        // there: top placements set topMargin, bottom ones bottomMargin, and likewise for left and
        // right.
        switch (anchorPosition) {
            case VERTICAL_TOP_LEFT:
            case VERTICAL_TOP_CENTER:
            case VERTICAL_TOP_RIGHT:
                lpContainer.topMargin = arrowMargin;
                break;
            case VERTICAL_BOTTOM_LEFT:
            case VERTICAL_BOTTOM_CENTER:
            case VERTICAL_BOTTOM_RIGHT:
                lpContainer.bottomMargin = arrowMargin;
                break;
            case HORIZONTAL_LEFT_TOP:
            case HORIZONTAL_LEFT_CENTER:
            case HORIZONTAL_LEFT_BOTTOM:
                lpContainer.leftMargin = arrowMargin;
                break;
            case HORIZONTAL_RIGHT_TOP:
            case HORIZONTAL_RIGHT_CENTER:
            case HORIZONTAL_RIGHT_BOTTOM:
                lpContainer.rightMargin = arrowMargin;
                break;
        }
        View tAnchor = this.topArrow;
        View bAnchor = this.bottomArrow;
        AnchorPosition placement = this.placement;
        // These are density-scaled insets rounded to the nearest pixel. At density 2.0 the top
        // arrow gets (int)(1.0 + 0.5) = 1 px and the bottom arrow (int)(2.0 + 0.5) = 2 px; at 3.0
        // they get 2 and 3.
        int padding = (int) ((context.getResources().getDisplayMetrics().density * 0.5d) + 0.5d);
        int padding2 = (int) ((context.getResources().getDisplayMetrics().density * 1.0d) + 0.5d);
        // Both arrows get the same placement layout and differ only in their inset.
        applyArrowLayout(placement, cachedOffset, tAnchor, padding);
        applyArrowLayout(placement, cachedOffset, bAnchor, padding2);
        // The animation style resource is looked up from the placement, and clipping is enabled on
        // the window before it is shown.
        this.popup.setAnimationStyle(AdsUtils.getButtonLabelRes(this.placement));
        this.popup.setClippingEnabled(true);
        Point p = this.position;
        // Gravity 0 is Gravity.NO_GRAVITY, so p.x and p.y are used directly as the window
        // position.
        this.popup.showAtLocation(selectedChild, 0, p.x, p.y);
    }

    /**
     * Resets all margins, then sets the gravity for the placement and puts offset on the edge the
     * placement names. Non-centered placements also get mid along that edge. The arrow is rotated
     * 270 degrees for top placements, 90 for bottom, 180 for left and 0 for right. Gravity values
     * are Gravity flag sums: 51 is TOP|LEFT, 49 TOP|CENTER_HORIZONTAL, 19 CENTER_VERTICAL|LEFT and
     * 85 BOTTOM|RIGHT. arrowView must carry FrameLayout.LayoutParams or the cast throws.
     */
    public static void applyArrowLayout(AnchorPosition placement, Point arrowOffset, View arrowView, int offset) {
        FrameLayout.LayoutParams lpTop = (FrameLayout.LayoutParams) arrowView.getLayoutParams();
        lpTop.bottomMargin = 0;
        lpTop.leftMargin = 0;
        lpTop.rightMargin = 0;
        lpTop.topMargin = 0;
        // An arrow offset of 20 px gives mid 10 px.
        int mid = (int) (arrowOffset.y * 0.5d);
        switch (placement) {
            case VERTICAL_TOP_LEFT:
                lpTop.gravity = 51;
                lpTop.topMargin = offset;
                lpTop.leftMargin = mid;
                arrowView.setRotation(270.0f);
                break;
            case VERTICAL_TOP_CENTER:
                lpTop.gravity = 49;
                lpTop.topMargin = offset;
                arrowView.setRotation(270.0f);
                break;
            case VERTICAL_TOP_RIGHT:
                lpTop.gravity = 53;
                lpTop.topMargin = offset;
                lpTop.rightMargin = mid;
                arrowView.setRotation(270.0f);
                break;
            case VERTICAL_BOTTOM_LEFT:
                lpTop.gravity = 83;
                lpTop.bottomMargin = offset;
                lpTop.leftMargin = mid;
                arrowView.setRotation(90.0f);
                break;
            case VERTICAL_BOTTOM_CENTER:
                lpTop.gravity = 81;
                lpTop.bottomMargin = offset;
                arrowView.setRotation(90.0f);
                break;
            case VERTICAL_BOTTOM_RIGHT:
                lpTop.gravity = 85;
                lpTop.bottomMargin = offset;
                lpTop.rightMargin = mid;
                arrowView.setRotation(90.0f);
                break;
            case HORIZONTAL_LEFT_TOP:
                lpTop.gravity = 51;
                lpTop.topMargin = mid;
                lpTop.leftMargin = offset;
                arrowView.setRotation(180.0f);
                break;
            case HORIZONTAL_LEFT_CENTER:
                lpTop.gravity = 19;
                lpTop.leftMargin = offset;
                arrowView.setRotation(180.0f);
                break;
            case HORIZONTAL_LEFT_BOTTOM:
                lpTop.gravity = 83;
                lpTop.bottomMargin = mid;
                lpTop.leftMargin = offset;
                arrowView.setRotation(180.0f);
                break;
            case HORIZONTAL_RIGHT_TOP:
                lpTop.gravity = 53;
                lpTop.topMargin = mid;
                lpTop.rightMargin = offset;
                arrowView.setRotation(0.0f);
                break;
            case HORIZONTAL_RIGHT_CENTER:
                lpTop.gravity = 21;
                lpTop.rightMargin = offset;
                arrowView.setRotation(0.0f);
                break;
            case HORIZONTAL_RIGHT_BOTTOM:
                lpTop.gravity = 85;
                lpTop.bottomMargin = mid;
                lpTop.rightMargin = offset;
                arrowView.setRotation(0.0f);
                break;
        }
        arrowView.setLayoutParams(lpTop);
    }

    /**
     * setupViews runs from this constructor, so an override such as NavigationPopup's runs before
     * the subclass constructor body and sees that subclass's fields at their defaults.
     */
    public ListPopup(Context context, int width, int layout) {
        super(context, width, layout);
        setupViews(context);
    }

    @Override // app.popup2.PopupHost
    public final AbsListView getListView() {
        if (this.listView != null) {
            return this.listView;
        }
        return null;
    }

    /**
     * Width 0 inflates the vertical menu layout and any other width the horizontal one. A failure
     * is only logged, so the view fields may stay unset.
     */
    public void setupViews(Context context) {
        try {
            if (this.width == 0) {
                inflateContent(context, R.layout.popup_menu_vertical);
            } else {
                inflateContent(context, R.layout.popup_menu_horizontal);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
