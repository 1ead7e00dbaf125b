/*
 * Square image view whose side is taken from its normal measurement, optionally capped by the size
 * of another view found by id, then reduced by an inset fraction. Styling attributes set the mode,
 * inset, anchor id and cap ratio once in the constructor. Every measure pass computes the square
 * and then notifies the registered listeners, so listeners run on each layout pass and not only
 * when the size changes.
 */
package com.syterel.views.Views;

import app.ads.ListenerHolder;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.core.AppCore;

import java.util.ArrayList;

import androidx.appcompat.widget.AppCompatImageView;

import com.syterel.compactcassetteplayer.R;

import logging.ErrorLogger;

public class CoverImageView extends AppCompatImageView {

    public int coverMode;
    public float insetRatio;
    /**
     * An id of -1 means there is no anchor, which skips the cap.
     */
    public int coverViewId;
    /**
     * A value of 0 or less disables the cap even when an anchor is found.
     */
    public float maxRatio;
    public final ListenerList listeners = new CoverImageView.ListenerList();

    public CoverImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        try {
            // Attribute defaults are mode 0, no inset, no anchor (-1) and a cap ratio of 0.33. If
            // reading fails, the error is logged and the fields keep their Java defaults: mode 0
            // and ratio 0, so no cap applies.
            TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.CoverImageView, 0, 0);
            try {
                this.coverMode = ta.getInt(2, 0);
                this.insetRatio = ta.getFloat(3, 0);
                this.coverViewId = ta.getResourceId(0, -1);
                this.maxRatio = ta.getFloat(1, 0.33f);
            } finally {
                ta.recycle();
            }
        } catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // Mode 0 derives the square size from the height, otherwise from the width
            if (this.coverMode == 0) {
                int proposedHeight = getMeasuredHeight();
                View coverAnchor = null;
                if (this.coverViewId != -1) {
                    coverAnchor = AppCore.findNearbyView(this, this.coverViewId);
                }
                // Example: a measured height of 300 and an anchor 600 wide with ratio 0.33 give
                // min(300, 198) = 198. An inset of 0.1 then removes (int)19.8 = 19, so the square
                // is 179 by 179. An anchor that has not been laid out yet has width 0, which caps
                // the size to 0.
                if (coverAnchor != null && this.maxRatio > 0) {
                    proposedHeight = Math.min(proposedHeight, (int) (coverAnchor.getWidth() * this.maxRatio));
                }
                int finalSize = proposedHeight - (int)(proposedHeight * this.insetRatio);
                setMeasuredDimension(finalSize, finalSize);
                // The listener list is read from the holder on every pass, and a null list skips
                // notification.
                ArrayList list = (ArrayList) this.listeners.listeners;
                if (list != null) {
                    for(final Listener l : (ArrayList<Listener>) list){
                        l.onCoverChanged();
                    }
                }
            } else {
                // Mirror of the branch above: the width sets the side, and the anchor's height
                // times the ratio caps it.
                int proposedWidth = getMeasuredWidth();
                View coverAnchor = null;
                if (this.coverViewId != -1) {
                    coverAnchor = AppCore.findNearbyView(this, this.coverViewId);
                }
                if (coverAnchor != null && this.maxRatio > 0) {
                    proposedWidth = Math.min(proposedWidth, (int) (coverAnchor.getHeight() * this.maxRatio));
                }
                int finalSize = proposedWidth - (int)(proposedWidth * this.insetRatio);
                setMeasuredDimension(finalSize, finalSize);
                ArrayList list = (ArrayList) this.listeners.listeners;
                if (list != null) {
                    for(final Listener l : (ArrayList<Listener>) list){
                        l.onCoverChanged();
                    }
                }
            }
        } catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }

    public interface Listener {
        void onCoverChanged();
    }
    public final class ListenerList extends ListenerHolder {
        public ListenerList() {
            super(0);
        }
    }
}
