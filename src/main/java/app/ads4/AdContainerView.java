/*
 * Measures and lays out a single child view, centred in this container. When there is no visible
 * child, it sizes itself from the value returned by getAdSize. onMeasure works out this view's
 * size, from the child or the ad size. onLayout then places child 0 using the size that child was
 * given during onMeasure. These two methods only look at the first child.
 */
package app.ads4;

import D2.n_2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import s2.c_2;
import s2.f_2;

import ads.client.p_2;

public final class AdContainerView extends ViewGroup {
    public c_2 getAdListener() { throw null; }
    public f_2 getAdSize() { throw null; }
    public String getAdUnitId() { throw null; }
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // A missing or GONE child is left where it is, and layout returns early.
        View child = getChildAt(0);
        if (child == null || child.getVisibility() == GONE) return;
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        // Offsets are relative to this view. For example, a 300-wide child in a 400-wide box (r -
        // l = 400) gets cl = 50 and spans 50..350. A 301-wide child gets 49, because the division
        // truncates. A child larger than the box gets a negative offset and overflows equally on
        // both sides.
        int cl = (r - l - w) / 2;
        int ct = (b - t - h) / 2;
        child.layout(cl, ct, cl + w, ct + h);
    }
    @Override
    public final void onMeasure(int ws, int hs) {
        int width = 0, height = 0;
        View child = getChildAt(0);
        if (child == null || child.getVisibility() == GONE) {
            f_2 size = null;
            // A NullPointerException from getAdSize is logged and treated as no size. The measured
            // size then falls back to zero, raised only by the suggested minimums.
            try { size = getAdSize(); } catch (NullPointerException e) { n_2.e("Unable to retrieve ad size.", e); }
            if (size != null) {
                Context ctx = getContext();
                width = size.a;
                // A width of -3 becomes -1 before resolveSize. A width of -1 is replaced by the
                // display width in pixels. Any other width is passed, with the context, through
                // p_2.f.a.n.
                if (width == -3) width = -1;
                else if (width != -1) width = p_2.f.a.n(ctx, width);
                else width = ctx.getResources().getDisplayMetrics().widthPixels;
                height = size.a(ctx);
            }
        } else {
            // measureChild applies the child's layout params and this view's padding to the parent
            // specs. The child's result becomes this view's content size.
            measureChild(child, ws, hs);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }
        // The suggested minimums raise the content size before resolveSize applies the parent's
        // spec. For example, content 320 under AT_MOST 300 resolves to 300, and under EXACTLY 500
        // it resolves to 500.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, ws), resolveSize(height, hs));
    }
    public void setAdListener(c_2 l) { throw null; }
    public void setAdSize(f_2 size) { throw null; }
    public void setAdUnitId(String id) { throw null; }

    protected AdContainerView() {
        super(null);
    }
}
