/*
 * Fits the view to a 1018 by 654 reference shape and keeps the geometry fields, cache markers and
 * ready flags that the drawing subclasses use. onMeasure computes scale and the reported size.
 * onSizeChanged and setCassetteInfo clear layoutReady and the caches so geometry is rebuilt, and
 * setUpTapeBounds sizes the two reel rectangles from the tape position.
 */
package app.cassette.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import logging.ErrorLogger;
import cassettes.CassetteInfo;

public class ScaledPlayerView extends ReelPlayerView {

    public double scale;
    public double widthRatio;
    public int baseWidth, baseHeight;
    public int scaledWidth, scaledHeight;

    public final Rect windowBounds = new Rect();
    public final Rect leftReelBounds = new Rect();
    public final Rect rightReelBounds = new Rect();
    public Rect tapeRect;

    public int leftReelRadius, rightReelRadius;
    public int reelOffsetY;
    public int leftReelX, rightReelX;
    public int reelSpacing;

    public int windowLeft, windowTop, windowRight, windowBottom;
    public int reelGap, reelMaxRadius, reelMinRadius, minReelSize;
    public int reelCenterOffset;
    public int tapeMaxRadius;

    public int leftHubX, rightHubX, hubTop, hubBottom;

    public int tapeTopOffset, tapeLeftOffset, tapeBottomOffset, tapeRightOffset;
    public int labelLeft, labelWidth, labelHeight;

    public int hubRadius, spindleRadius;

    public boolean layoutReady = false;
    public boolean tapeBoundsReady = false;
    public boolean reelBoundsReady = false;

    public int cachedWidth = -1, cachedHeight = -1;
    public Rect cachedTitleBitmap = null;
    public Rect cachedSubtitleBitmap = null;

    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // At a rotation of exactly 90 or -90 the measured width becomes the height, so the fit is
        // done on swapped axes.
        if (Math.abs(getRotation()) == 90) {
            scaledHeight = getMeasuredWidth(); scale = scaledHeight / 654.0;
            scaledWidth = (int) (1018 * scale);
            int availableHeight = getMeasuredHeight();
            if (availableHeight > 0 && scaledWidth > availableHeight) {
                scaledWidth = availableHeight; scale = scaledWidth / 1018.0;
                scaledHeight = (int) (654 * scale);
            }
        } else {
            // Example: width 2036 and height 1000 give scale 2 and a height of 1308, which is too
            // tall, so the height becomes 1000, scale becomes 1000/654 ≈ 1.529 and the width
            // becomes 1556.
            scaledWidth = getMeasuredWidth(); scale = scaledWidth / 1018.0;
            scaledHeight = (int) (654 * scale);
            int availableHeight = getMeasuredHeight();
            if (availableHeight > 0 && scaledHeight > availableHeight) {
                scaledHeight = availableHeight; scale = scaledHeight / 654.0;
                scaledWidth = (int) (1018 * scale);
            }
        }

        widthRatio = 1;
        baseWidth = scaledWidth; baseHeight = scaledHeight;
        // Past the reference size, drawing stays at 1018 by 654 with scale 1, and widthRatio holds
        // the enlargement; in the example widthRatio ≈ 1.529 while 1556 by 1000 is still reported.
        if (scaledWidth > 1018 || scaledHeight > 654) {
            scale = 1; widthRatio = scaledWidth / 1018.0;
            scaledWidth = 1018; scaledHeight = 654;
        }
        setMeasuredDimension(baseWidth, baseHeight);
        layoutReady = false;
    }

    @Override public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        try {
            // -1 marks the cached size as unknown, so no earlier size can match it.
            cachedHeight = -1;
            cachedWidth = -1;
            layoutReady = false;
            invalidate();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setCassetteInfo(CassetteInfo cassetteInfo) {
        super.setCassetteInfo(cassetteInfo);
        cachedTitleBitmap = null;
        cachedSubtitleBitmap = null;
        layoutReady = false;
        invalidate();
    }

    @Override
    public void setUpTapeBounds(long currentPosition) {
        long length = maxTimeLength;
        if (length > 0 && currentPosition >= 0 && currentPosition <= length) {
            // the left reel shrinks and the right reel grows as the tape advances
            int leftRadius = reelCenterOffset + (int) ((length - currentPosition) * tapeMaxRadius / length);
            int leftDiameter = leftRadius * 2;
            leftReelBounds.set(0, 0, leftDiameter, leftDiameter);
            int rightDiameter = (tapeMaxRadius - leftRadius + 2 * reelCenterOffset) * 2;
            rightReelBounds.set(0, 0, rightDiameter, rightDiameter);
        } else {
            leftReelBounds.set(0, 0, rightReelRadius + reelGap, hubRadius + reelGap);
            rightReelBounds.set(0, 0, leftReelRadius + reelMinRadius, reelMaxRadius + reelMinRadius);
        }
        reelBoundsReady = false;
        tapeBoundsReady = false;
    }

    public ScaledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
