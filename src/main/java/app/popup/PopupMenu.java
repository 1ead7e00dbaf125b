/*
 * Popup window that lists PopupMenuItem rows above an anchor view. show builds the
 * PopupMenuAdapter on first use, sizes the window from the item count and places it above and left
 * of the anchor. The adapter reports taps through onPositionChanged, which passes the item id to
 * the ItemClickListener and dismisses unless the item is highlighted. selectionMade ties show to
 * onDismiss: show clears it, and a dismissing pick sets it, so only a cancel fades the anchor
 * button from onDismiss.
 */
package app.popup;

import com.syterel.compactcassetteplayer.R;

import ads.overlay.AdsUtils;

import model.Alignment;

import app.media3.DurationFormatter;

import app.listener.PositionListener;

import app.media.service.PlayerSettings;

import app.popup2.PopupMenuItem;

import app.popup2.PopupHost;

import ui.popup.PopupBase;

import logging.ErrorLogger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syterel.views.Views.CircleButton.CancelStateCircleButton;

import java.util.ArrayList;

public final class PopupMenu extends PopupBase implements PopupHost, PopupWindow.OnDismissListener, PositionListener {
    /**
     * Rows in display order; the adapter is built over this list, so an adapter row index is also
     * an index here.
     */
    public final ArrayList<PopupMenuItem> items;
    public Alignment alignment;
    public CancelStateCircleButton anchorButton;
    public boolean selectionMade;
    public ItemClickListener listener;
    public DismissListener dismissListener;
    public final ListView listView;
    public final View contentView2;

    /**
     * Declares no methods, so a listener stored here is never called back.
     */
    public interface DismissListener {
    }

    public interface ItemClickListener {
        /**
         * i is the tapped row and i2 that row's item id.
         */
        void onItemClicked(PopupMenu popupMenu, int i, int i2);
    }

    public PopupMenu(Context context) {
        super(context);
        this.items = new ArrayList<>();
        this.alignment = Alignment.Right;
        this.anchorButton = null;

        contentView2 = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(2131493130, null);

        this.listView = contentView2.findViewById(R.id.sub_list);
        this.contentView2.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));

        this.contentView = contentView2;
        this.popup.setContentView(this.contentView);
    }

    @Override
    public final AbsListView getListView() {
        ListView listView = this.listView;
        if ((listView != null)) {
            return listView;
        }
        return null;
    }

    /**
     * Looks up by list index, unlike getItem, which matches by item id. An index outside the list
     * throws.
     */
    public final PopupMenuItem getItem2(int i) {
        return items.get(i);
    }

    @Override
    public final void dispose() {
        try {
            DurationFormatter.release(this.listView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        if (!this.selectionMade) {
            CancelStateCircleButton cancelStateCircleButton = this.anchorButton;
            if (cancelStateCircleButton != null) {
                cancelStateCircleButton.getMutateController().fadeOut();
            }
            if (this.dismissListener != null) {
                this.dismissListener.getClass();
            }
        }
        // Active ad views are destroyed on every dismiss, whether by pick or cancel.
        AdsUtils.destroyActiveAdViews();
    }

    @Override
    public final void onPositionChanged(View view, int i) {
        PopupMenuItem item2 = getItem2(i);

        if ((item2 != null)) {

            CancelStateCircleButton cancelStateCircleButton = this.anchorButton;
            if (cancelStateCircleButton != null) {
                cancelStateCircleButton.getMutateController().fadeOut();
            }
            if ((this.listener != null)) {
                this.listener.onItemClicked(this, i, item2.itemId);
            }
            // Highlighted items leave the popup open and selectionMade unchanged.
            if (!item2.highlighted) {
                this.selectionMade = true;
                dismiss();
            }
        }
    }

    @Override
    public final void show(View view, boolean z) {
        Resources resources = view.getResources();
        PopupMenuAdapter popupMenuAdapter = (PopupMenuAdapter) this.listView.getAdapter();

        Context context = this.context;
        // The adapter is created only on the first show, so alignment is read once; the adapter
        // works over the items list itself.
        if ((popupMenuAdapter == null)) {
            ArrayList<PopupMenuItem> arrayList = this.items;
            Alignment alignment = this.alignment;
            PopupMenuAdapter popupMenuAdapter2 = new PopupMenuAdapter(context, 0, arrayList);
            popupMenuAdapter2.alignment = alignment;
            popupMenuAdapter2.popup = this;
            this.listView.setAdapter(popupMenuAdapter2);
        }
        show();
        Point point = new Point();
        this.selectionMade = false;

        int count = this.listView.getAdapter().getCount();
        int dimensionPixelSize2 = resources.getDimensionPixelSize(2131165384);
        int dimensionPixelSize3 = PlayerSettings.dpToPx(context, 4);
        int dimensionPixelSize4 = resources.getDimensionPixelSize(2131166356);
        point.x = resources.getDimensionPixelSize(2131165385);
        // Each row counts as its item height plus 4 dp. For example, 2 items at 48 px with 4 dp
        // equal to 8 px give a height of 112 px.
        point.y = (dimensionPixelSize2 * count) + (dimensionPixelSize3 * count);
        int[] iArr = new int[2];
        view.getLocationInWindow(iArr);
        Rect rect = new Rect(iArr[0], iArr[1], iArr[0] + view.getWidth(), iArr[1] + view.getHeight());
        if (z) {
            View contentView = view.getRootView().findViewById(android.R.id.content);
            contentView.getLocationInWindow(iArr);
            // With the status bar hidden, the anchor rectangle is moved up by the content view's
            // top, so coordinates are relative to the content area.
            rect.offset(0, -iArr[1]);
        }
        // Place the popup above the anchor, shifted by half the item spacing
        int halfSpacing = dimensionPixelSize3 / 2;
        // Example: anchor left 900, offset 40, popup width 200 and spacing 8 give x = 900 + 40 -
        // 200 - 4 = 736. y is the anchor top minus the height minus 4, which puts the popup above
        // the anchor.
        Point p = new Point((rect.left + dimensionPixelSize4) - point.x - halfSpacing, rect.top - point.y - halfSpacing);

        PopupWindow popupWindow = this.popup;
        popupWindow.setAnimationStyle((this.alignment == Alignment.Right) ? R.style.PopupRightAnimation : R.style.PopupLeftAnimation);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAtLocation(view, 0, p.x, p.y);
        // Only a CancelStateCircleButton anchor is remembered and faded in; a pick or a cancel
        // fades it out again.
        if ((view instanceof CancelStateCircleButton)) {
            CancelStateCircleButton cancelStateCircleButton = (CancelStateCircleButton) view;
            this.anchorButton = cancelStateCircleButton;
            this.anchorButton.getMutateController().fadeIn();
        }
    }

    @Override
    public final PopupMenuItem getItem(int position) {
        for (PopupMenuItem next : this.items) {
            if ((next.itemId == position)) {
                return next;
            }
        }
        return null;
    }
}
