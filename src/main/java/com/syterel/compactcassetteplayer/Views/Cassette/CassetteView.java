/*
 * Renders an animated cassette into the off-screen frontBitmap and copies it onto the view canvas
 * each time onDraw runs. drawCassette does a setup pass while layoutReady is false: it derives all
 * geometry from scale and the optional cassetteInfo, recycles and reloads textures, builds the
 * tape-path line array, and schedules a GcRunnable 600 ms later. Later passes only advance the
 * reel angles and repaint the layers in a fixed back-to-front order. The reel windows are masked
 * once through drawReelMask, gated by tapeBoundsReady and reelBoundsReady, and reel speeds are
 * recomputed each time frameCounter wraps to zero. onDraw logs any exception from this work
 * instead of letting it escape.
 */
package com.syterel.compactcassetteplayer.Views.Cassette;

import com.syterel.compactcassetteplayer.Enums.ReelState;
import com.syterel.compactcassetteplayer.Enums.RewindDirection;

import cassettes.CassetteInfo;
import cassettes.MaterialSource;
import cassette.TapeMechanism;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import catalog.Catalog;

import app.cassette.view.AdAwarePlayerView;
import app.cassette.view.DrawingType;

import app.listener.LifecycleListener;

import app.media.api.Disposable;

import settings.AppSettings;

import logging.ErrorLogger;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

public class CassetteView extends AdAwarePlayerView
        implements LifecycleListener, Disposable {

    /**
     * Degrees added to leftReelAngle on every animated frame; fixed while rewinding, otherwise
     * derived from the playback position when frameCounter is zero.
     */
    public float leftReelSpeed = 0;
    /**
     * Only values at or above 360 are wrapped, so negative rewind speeds let the angle go below
     * zero; postRotate accepts any angle.
     */
    public float leftReelAngle = 0;
    public float rightReelSpeed = 0;
    public float rightReelAngle = 0;

    /**
     * Shared by every rotated draw in a frame; each use begins with reset, so no transform carries
     * over from one reel to the next.
     */
    public final Matrix reelMatrix = new Matrix();

    // Scaled sizes of the loaded-cassette placeholder and of the reel geometry set up on layout.
    public int cassetteWidth, cassetteHeight;
    /**
     * Used as the x position of the spindle bitmap beside the left reel window; at scale 1 it is
     * 299 - 61 = 238.
     */
    public int rightReelRadiusBase;

    /**
     * Draws the transport through maskXfermode onto the reel-to-reel windows.
     */
    public final Paint reelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Copy of cassetteLabel, shortened with an ellipsis if it is too wide; set only while
     * cachedSubtitleBitmap is null.
     */
    public String labelText = null;

    public CassetteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Renders the whole cassette into frontBitmap, then copies it onto the given canvas. The first
     * pass, and any pass where layoutReady is false, recomputes geometry and reloads textures.
     * Later passes only animate the reels and redraw.
     */
    public final void drawCassette(Canvas canvas) {
        // Number of frames between tape-bound refreshes during play; 8 unless a short
        // maxTimeLength lowers it.
        int divider;
        // The setup branch ends by setting layoutReady to true, so this work runs again only when
        // the flag is cleared.
        if (layoutReady == false) {
            // Total used by the play-speed formula to split reel sizes by position; see the speed
            // calculation below.
            labelWidth = 1980;
            divider = 8;
            // All sizes are design units times scale; at scale 0.5 the placeholder is 318 by 110.
            cassetteWidth = (int) (636 * scale);
            cassetteHeight = (int) (220 * scale);
            int reelHighOffset = (int) (8 * scale);
            tapeTopOffset = reelHighOffset;
            int reelLowOffset = (int) (290 * scale);
            tapeBottomOffset = reelLowOffset + 1;
            // reelMaxRadius is then used as the vertical centre of both reels and of the
            // placeholder.
            reelMaxRadius = reelLowOffset;
            reelMinRadius = (int) (420 * scale);
            hubRadius = (int) (218 * scale);
            spindleRadius = (int) (123 * scale);
            reelSpacing = (int) (510 * scale);
            reelGap = hubRadius;
            hubTop = (int) (650 * scale);
            hubBottom = (int) (90 * scale);
            if (cassetteInfo != null) {
                if (cassetteInfo.reelSize != 0) {
                    hubRadius = (int)(cassetteInfo.reelSize * scale);
                    if (cassetteInfo.doubleReels) {
                        // With double reels at scale 1 and reelSize 200, hubRadius is 200,
                        // reelSpacing 210 and reelGap (int)(218 * 0.9) = 196, since reelGap still
                        // holds the default hub size.
                        reelSpacing = (int)(hubRadius * 1.05);
                        reelGap = (int)(reelGap * 0.9);
                    } else {
                        // Single reels take the gap from the new hub size instead.
                        reelGap = hubRadius;
                    }
                }
                // A zero hubOffset leaves rightHubX at its current value; it sets the gloss size
                // and hubCenter.
                if (cassetteInfo.hubOffset != 0) {
                    rightHubX = (int)(cassetteInfo.hubOffset * scale);
                }
            }
            windowBounds.set(0, 0, reelSpacing, reelSpacing);
            leftHubX = hubRadius / 2;
            int spindleOffset = spindleRadius / 2;
            int reelOffset = (reelSpacing / 2);
            reelCenterOffset = reelGap / 2;
            // At scale 1 with defaults: reelSpacing 510 and reelGap 218 give 255 - 109 = 146.
            tapeMaxRadius = reelOffset - reelCenterOffset;
            int miniOffset = reelMinRadius;
            leftReelX = (int) (miniOffset * 0.6);
            rightReelX = (int) (miniOffset * 0.45);
            // At scale 1 this is 299, the left reel's horizontal centre; leftReelRadius becomes
            // 719, the right reel's centre.
            reelOffsetY = reelHighOffset + reelLowOffset + 1;
            leftReelRadius = reelOffsetY + miniOffset;
            rightReelRadiusBase = reelOffsetY - spindleOffset;
            // windowLeft, windowRight and labelLeft place the hub textures; at scale 1 they are
            // 190, 610 and 181, and labelHeight 35 is the top of the reel bitmaps.
            windowLeft = reelOffsetY - leftHubX;
            minReelSize = reelOffsetY - reelOffset;
            windowTop = leftReelRadius - spindleOffset;
            windowRight = leftReelRadius - leftHubX;
            windowBottom = reelMaxRadius - spindleOffset;
            labelLeft = reelMaxRadius - leftHubX;
            labelHeight = reelMaxRadius - reelOffset;

            setUpTapeBounds(getCurrentPosition());
            // Bitmap.createBitmap and createScaledBitmap reject zero sizes, so texture loading
            // waits until scale is non-zero.
            if (this.scale != 0) {
                Resources res = getResources();
                BitmapRecycler.recycle(this.shadowBitmap);
                BitmapRecycler.recycle(this.backBitmap);
                BitmapRecycler.recycle(this.frontBitmap);
                this.frontBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                Bitmap temp = BitmapFactory.decodeResource(res, R.drawable.cassette_spindle);
                // createScaledBitmap may hand back its source when no scaling is needed, so the
                // decoded bitmap is recycled only when a new one was made.
                if (temp != (shadowBitmap = Bitmap.createScaledBitmap(temp, spindleRadius, spindleRadius, false))) {
                    temp.recycle();
                }
                temp = BitmapFactory.decodeResource(res, R.drawable.reel_back);
                if (temp != (backBitmap = Bitmap.createScaledBitmap(temp, hubTop, hubBottom, false))) {
                    temp.recycle();
                }

                TypedArray array = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.backlight});
                ninePatch = (NinePatchDrawable) array.getDrawable(0);
                if (ninePatch != null) {
                    // Centres the backlight horizontally, leftReelX wide and rightReelX tall
                    // around reelMaxRadius; at scale 1 that is 252 by 189.
                    ninePatch.setBounds((scaledWidth - leftReelX) / 2, reelMaxRadius - (rightReelX / 2), (scaledWidth + leftReelX) / 2, reelMaxRadius + (rightReelX / 2));
                }
                // maskPaint keeps this setup for drawReelMask; its dark grey fills the ring before
                // the reel image is drawn through it.
                Paint mask = maskPaint;
                mask.setFilterBitmap(true);
                mask.setDither(true);
                mask.setColor(Color.DKGRAY);
                BitmapRecycler.recycle(this.reelRightBitmap);
                BitmapRecycler.recycle(this.tapeBitmap);
                // Square targets for the masked left and right reel images, drawn once per reset
                // of the ready flags.
                this.reelRightBitmap = Bitmap.createBitmap(reelSpacing, reelSpacing, Bitmap.Config.ARGB_8888);
                this.tapeBitmap = Bitmap.createBitmap(reelSpacing, reelSpacing, Bitmap.Config.ARGB_8888);
            }
            // Created only once, so its colour and stroke persist across later setup passes.
            if (tapePathPaint == null) {
                tapePathPaint = new Paint();
                tapePathPaint.setARGB(192, 44, 39, 33);
                tapePathPaint.setAntiAlias(true);
                tapePathPaint.setStrokeWidth(2);
            }
            CassetteInfo nextCi = cassetteInfo;
            Resources res = getResources();
            if(nextCi != null) {
                BitmapRecycler.recycle(cassetteBitmap);
                tapeRect = null;
                if (nextCi.labelRect != null) {
                    // labelRect holds a centre in left/top and a size in right/bottom; (300, 100,
                    // 200, 50) at scale 1 gives the rect (200, 75, 400, 125).
                    tapeRect = new Rect((int)((nextCi.labelRect.left - (nextCi.labelRect.right / 2)) * scale),
                            (int)((nextCi.labelRect.top - (nextCi.labelRect.bottom / 2)) * scale),
                            (int)((nextCi.labelRect.left + (nextCi.labelRect.right / 2)) * scale),
                            (int)((nextCi.labelRect.top + (nextCi.labelRect.bottom / 2)) * scale));
                    Bitmap b = Catalog.loadBitmap(getContext(), nextCi, nextCi.labelKey);
                    // When b is null the short-circuit skips the assignment, leaving the recycled
                    // bitmap in place; the isRecycled check before drawing covers that case.
                    if (b != null && b != (cassetteBitmap = Bitmap.createScaledBitmap(b, tapeRect.width(), tapeRect.height(), false))) {
                        b.recycle();
                    }
                }
            } else {
                BitmapRecycler.recycle(cassetteBitmap);
                tapeRect = null;
                // Without a cassette, a theme placeholder is scaled to cassetteWidth by
                // cassetteHeight and drawn centred on its own.
                Bitmap b = BitmapFactory.decodeResource(res, BitmapRecycler.getThemeResourceId(getContext().getTheme(), R.attr.cassette_background));
                if (b != (cassetteBitmap = Bitmap.createScaledBitmap(b, cassetteWidth, cassetteHeight, false))) {
                    b.recycle();
                }
            }
            if (nextCi != null) {
                BitmapRecycler.recycle(this.labelBitmap);
                Bitmap interim = Catalog.loadBitmap(getContext(), nextCi, nextCi.frontKey);
                this.labelBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(this.labelBitmap);
                // The transport back goes under the front art only in CassetteAndTransport mode,
                // centred horizontally with its bottom at 99.4 percent of the height.
                if (getDrawingType() == DrawingType.CassetteAndTransport) {
                    c.drawBitmap(this.backBitmap, (scaledWidth - hubTop) / 2, (int)(scaledHeight * 0.994) - hubBottom, null);
                }
                // The front artwork is stretched to the full frame, so labelBitmap is one overlay
                // painted last on every frame.
                c.drawBitmap(interim, null, new Rect(0, 0, scaledWidth, scaledHeight), BitmapDecoder.getPaint());
                c.setBitmap(null);
                if (interim != labelBitmap) {
                    interim.recycle();
                }
                // cachedWidth remembers the last bodyKey; textures reload when nothing is cached,
                // the key changed, or the source is External, which always reloads.
                if (cachedWidth == -1 || cachedWidth != nextCi.bodyKey || nextCi.source == MaterialSource.External) {
                    // recycle current body and hub and reel textures
                    BitmapRecycler.recycle(this.windowBitmap);
                    BitmapRecycler.recycle(this.bodyBitmap);
                    BitmapRecycler.recycle(this.reelLeftShadow);
                    BitmapRecycler.recycle(this.reelRightShadow);
                    BitmapRecycler.recycle(this.transportBitmap);
                    BitmapRecycler.recycle(this.leftHubBitmap);
                    BitmapRecycler.recycle(this.rightHubBitmap);
                    BitmapRecycler.recycle(this.glossBitmap);
                    // load up new textures
                    cachedWidth = nextCi.bodyKey;
                    this.windowBitmap = Catalog.loadBitmapScaled(getContext(), nextCi, nextCi.bodyKey, hubRadius, hubRadius);
                    if (nextCi.hubKey != 0) {
                        this.bodyBitmap = Catalog.loadBitmapScaled(getContext(), nextCi, nextCi.hubKey, hubRadius, hubRadius);
                    } else {
                        // Without a hubKey the right reel reuses the same texture as the left.
                        this.bodyBitmap = this.windowBitmap;
                    }
                    // The shadow canvases, transport, hub and gloss textures exist only for double
                    // reels and are used only by the doubleReels drawing branches.
                    if (nextCi.doubleReels) {
                        reelLeftShadow = Bitmap.createBitmap(hubRadius, hubRadius, Bitmap.Config.ARGB_8888);
                        reelRightShadow = Bitmap.createBitmap(hubRadius, hubRadius, Bitmap.Config.ARGB_8888);
                        Bitmap temp = BitmapFactory.decodeResource(res, nextCi.backResId);
                        if (temp != null) {
                            if (temp != (transportBitmap = Bitmap.createScaledBitmap(temp, hubRadius, hubRadius, false))) {
                                temp.recycle();
                            }
                        }
                        leftHubBitmap = BitmapDecoder.loadResourceBitmap(res, nextCi.leftReelResId, hubRadius, hubRadius);
                        rightHubBitmap = BitmapDecoder.loadResourceBitmap(res, nextCi.rightReelResId, hubRadius, hubRadius);
                        temp = BitmapFactory.decodeResource(res, nextCi.glossResId);
                        if (temp != null) {
                            if (temp != (glossBitmap = Bitmap.createScaledBitmap(temp, rightHubX, rightHubX, false))) {
                                temp.recycle();
                            }
                        }
                    }
                }
                int currentReelResId;
                // The reel resource is picked by the ordinal of type: one id for 0, one for 3,
                // another for the rest.
                int ordinal = nextCi.type.ordinal();
                if (ordinal == 0) {
                    currentReelResId = 2131231189;
                } else if (ordinal == 3) {
                    currentReelResId = 2131231191;
                } else {
                    currentReelResId = 2131231190;
                }
                // cachedHeight holds the last reel resource id, but is stored as -1 for double
                // reels, so those reload on every setup pass.
                if (cachedHeight == -1 || cachedHeight != currentReelResId || nextCi.doubleReels) {
                    BitmapRecycler.recycle(reelLeftBitmap);
                    Bitmap temp = BitmapFactory.decodeResource(res, currentReelResId);
                    if (temp != (reelLeftBitmap = Bitmap.createScaledBitmap(temp, reelSpacing, reelSpacing, false))) {
                        temp.recycle();
                    }
                    cachedHeight = nextCi.doubleReels ? -1 : currentReelResId;
                }
                // Zero makes the next animated frame recompute the reel speeds.
                frameCounter = 0;
            }
            {
                // lift is the frame width and is used to mirror each tape segment horizontally.
                float zoom = (float) scale;
                float lift = (float) scaledWidth;
                List<RectF> rects = null;
                // Supplied jointRects win for Joint; otherwise built-in segments in design units
                // are used, and None or a null layout draws no path.
                if(nextCi != null && nextCi.layout != null && nextCi.layout != TapeMechanism.None) {
                    if (nextCi.layout == TapeMechanism.Joint && nextCi.jointRects != null && nextCi.jointRects.size() > 0) {
                        rects = nextCi.jointRects;
                    } else if (nextCi.layout == TapeMechanism.Simple) {
                        rects = Arrays.asList(new RectF(0f, 0f, 44.2f, 528f)); // LEFT, TOP, RIGHT, BOTTOM
                    } else if(nextCi.layout == TapeMechanism.Joint) {
                        rects = Arrays.asList(
                                new RectF(0f, 0f, 44f, 528f), // LEFT, TOP, RIGHT, BOTTOM
                                new RectF(44f, 536f, 75.5f, 594f),
                                new RectF(110f, 614.8f, 509f, 614.8f));
                    } else if (nextCi.layout == TapeMechanism.Legacy) {
                        rects = Arrays.asList(
                                new RectF(0f, 0f, 76.35f, 569f), // LEFT, TOP, RIGHT, BOTTOM
                                new RectF(112f, 614.8f, 509f, 614.8f));
                    }
                }
                if(rects != null && rects.size() > 0) {
                    // Each segment takes 8 floats: 4 for itself at the front and 4 for its mirror
                    // at the back, so two Legacy segments need 16.
                    int lastIndex = (rects.size() * 8);
                    tapePathLines = new float[lastIndex];
                    float[] lines = tapePathLines;
                    int index = 0;
                    // each segment fills the front of the array, its mirrored copy the back
                    for(RectF r : rects) {
                        // At scale 1 and width 1020, (0, 0, 44, 528) stores (0, 0, 44, 528) at the
                        // front and (975.5, 528, 1019.5, 0) at the back, endpoints reversed.
                        float x1 = r.left * zoom, x3 = (r.right * zoom), x2 = lift - x1 - 0.5f;
                        float y1 = r.top * zoom, y2 = (r.bottom * zoom);
                        lines[index++] = x1;
                        lines[index++] = y1;
                        lines[index++] = x3;
                        lines[index++] = y2;
                        lines[lastIndex - 1] = y1;
                        lines[lastIndex - 2] = x2;
                        lines[lastIndex - 3] = y2;
                        lines[lastIndex - 4] = lift - x3 - 0.5f;
                        lastIndex -= 4;
                    }
                }
            }
            // Set last, so an exception thrown mid-setup leaves the flag false and the setup runs
            // again on the next draw.
            layoutReady = true;
            // The Handler binds to the drawing thread's looper and runs a GC 600 ms after the
            // textures were recycled.
            new Handler().postDelayed(new GcRunnable(),600L);
        } else {
            divider = 8;
        }
        Canvas frontFaceCanvas = new Canvas(this.frontBitmap);
        // Clears the previous frame so transparent areas of the layers do not keep old pixels.
        frontFaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (cassetteInfo == null) {
            // The placeholder centre is (reelOffsetY + reelMinRadius / 2, reelMaxRadius), which is
            // (509, 290) at scale 1.
            frontFaceCanvas.drawBitmap(cassetteBitmap, reelOffsetY + (reelMinRadius / 2) - (cassetteWidth / 2), reelMaxRadius - (cassetteHeight / 2), null);
        } else if (maxTimeLength != 0) {
            if (reelState != ReelState.Stop) {
                if (frameCounter == 0) {
                    long currentPosition = getCurrentPosition();
                    if (reelState == ReelState.Rewind) {
                        if(rewindDirection == RewindDirection.Forward) {
                            rightReelSpeed = 82f;
                            leftReelSpeed = 82f;
                        } else {
                            rightReelSpeed = -79f;
                            leftReelSpeed = -79f;
                        }
                    } else {
                        // With labelWidth 1980 at the halfway point, leftHubShift is 990 and both
                        // divisors are 2442; at the start they are 3432 and 1452, so the right
                        // reel turns faster.
                        float leftHubShift = labelWidth * currentPosition / maxTimeLength;
                        float larger = labelWidth - leftHubShift + 1452f;
                        leftReelSpeed = rotationPeriod / (larger == 0 ? 1f : larger);
                        rightReelSpeed = rotationPeriod / (leftHubShift + 1452f == 0 ? 1f : leftHubShift + 1452f);
                    }
                } else {
                    // Tapes under 60, 120 and 180 seconds refresh tape bounds every 1, 2 and 4
                    // frames; longer ones keep 8.
                    if (maxTimeLength < 60000L) {
                        divider = 1;
                    } else if (maxTimeLength < 120000L) {
                        divider = 2;
                    } else if (maxTimeLength < 180000L) {
                        divider = 4;
                    }
                    // && binds tighter than ||, so Rewind refreshes on every frame between speed
                    // updates and Play only on frames divisible by divider.
                    if (frameCounter % divider == 0 && reelState == ReelState.Play || reelState == ReelState.Rewind) {
                        setUpTapeBounds(getCurrentPosition());
                    }
                }
                // With reelSpeed 4 the counter wraps after 20 frames, so speeds are recomputed
                // every 20 frames.
                if (++frameCounter >= reelSpeed * 5) {
                    frameCounter = 0;
                }
                leftReelAngle = leftReelAngle + leftReelSpeed;
                if (leftReelAngle >= 360) {
                    leftReelAngle -= 360;
                }
                rightReelAngle = rightReelAngle + rightReelSpeed;
                if (rightReelAngle >= 360) {
                    rightReelAngle -= 360;
                }
            }
            // background
            if (cassetteBitmap != null && !cassetteBitmap.isRecycled() && tapeRect != null) {
                frontFaceCanvas.drawBitmap(cassetteBitmap, tapeRect.left, tapeRect.top, null);
            }
            // backlight
            if (getDrawingType() == DrawingType.CassetteAndTransport) {
                // The backlight preference is read once, defaulting to true, then cached in
                // AppSettings.
                if (!AppSettings.cassetteBacklightLoaded) {
                    AppSettings.cassetteBacklight = AppSettings.preferences.getBoolean("CassetteBacklight", true);
                    AppSettings.cassetteBacklightLoaded = true;
                }
                // The backlight shows only while tape is moving.
                if (AppSettings.cassetteBacklight &&
                        (reelState == ReelState.Play ||
                                reelState == ReelState.Rewind) &&
                        ninePatch != null) {
                    ninePatch.draw(frontFaceCanvas);
                }
            }
            // tape bounds
            if(tapePathLines != null && cassetteInfo != null && cassetteInfo.layout != null && cassetteInfo.layout != TapeMechanism.None) {
                frontFaceCanvas.drawLines(tapePathLines, tapePathPaint);
            }
            // left reel
            int hubCenter = (int)(rightHubX / 2);
            // The reel mask is rebuilt only while tapeBoundsReady is false. The flag is then set
            // so later frames reuse the masked bitmap.
            if (!tapeBoundsReady) {
                // The masked left reel goes into reelRightBitmap; both masks are built from
                // reelLeftBitmap.
                drawReelMask(reelLeftBitmap, this.leftReelBounds, this.reelRightBitmap);
                tapeBoundsReady = true;
            }
            // Centres the reel image on the left reel: 299 - 255 = 44 across and 35 down at scale
            // 1.
            frontFaceCanvas.drawBitmap(this.reelRightBitmap, reelOffsetY - (reelSpacing / 2), labelHeight, BitmapDecoder.getPaint());

            if (getDrawingType() == DrawingType.CassetteAndTransport) {
                frontFaceCanvas.drawBitmap(this.shadowBitmap, rightReelRadiusBase, windowBottom, null);
            }
            // Double reels are layered: rotated gloss centred near the reel centre, then the
            // window texture with the transport drawn through maskXfermode, then the rotated hub.
            if (cassetteInfo.doubleReels) {
                reelMatrix.reset();
                reelMatrix.postRotate(-this.leftReelAngle, hubCenter, hubCenter);
                reelMatrix.postTranslate(reelOffsetY - hubCenter + 1, reelMaxRadius - hubCenter + 1);
                frontFaceCanvas.drawBitmap(this.glossBitmap, reelMatrix, null);

                reelMatrix.reset();
                // leftHubX is half of hubRadius, the centre of the hubRadius-square textures.
                reelMatrix.postRotate(-this.leftReelAngle, this.leftHubX, this.leftHubX);

                Canvas il = new Canvas(this.reelLeftShadow);
                reelPaint.setXfermode(maskXfermode);

                il.drawBitmap(this.windowBitmap, 0, 0, null);
                il.drawBitmap(this.transportBitmap, reelMatrix, reelPaint);

                reelPaint.setXfermode(null);

                frontFaceCanvas.drawBitmap(this.reelLeftShadow, windowLeft, labelLeft, null);

                // The matrix already holds the rotation, so translating it places the hub exactly
                // over its shadow layer.
                reelMatrix.postTranslate(windowLeft, labelLeft);

                frontFaceCanvas.drawBitmap(this.leftHubBitmap, reelMatrix, null);
            } else {
                // Single reels only rotate the window texture about its centre and place it at its
                // window position.
                reelMatrix.reset();
                reelMatrix.postRotate(-this.leftReelAngle, leftHubX, leftHubX);
                reelMatrix.postTranslate(windowLeft, labelLeft);
                frontFaceCanvas.drawBitmap(windowBitmap, reelMatrix, null);
            }
            // right reel
            if(!reelBoundsReady) {
                // The right reel is masked into tapeBitmap with rightReelBounds.
                drawReelMask(reelLeftBitmap, this.rightReelBounds, this.tapeBitmap);
                reelBoundsReady = true;
            }
            // At scale 1 this is 719 - 255 = 464.
            frontFaceCanvas.drawBitmap(this.tapeBitmap, leftReelRadius - (reelSpacing / 2), labelHeight, BitmapDecoder.getPaint());

            if (getDrawingType() == DrawingType.CassetteAndTransport) {
                frontFaceCanvas.drawBitmap(this.shadowBitmap, windowTop, windowBottom, null);
            }
            // Mirrors the left-reel layering with rightReelAngle, bodyBitmap, reelRightShadow and
            // rightHubBitmap.
            if (cassetteInfo.doubleReels) {
                reelMatrix.reset();
                reelMatrix.postRotate(-this.rightReelAngle, hubCenter, hubCenter);
                reelMatrix.postTranslate(leftReelRadius - hubCenter + 1, reelMaxRadius - hubCenter + 1);
                frontFaceCanvas.drawBitmap(this.glossBitmap, reelMatrix, null);

                reelMatrix.reset();
                reelMatrix.postRotate(-this.rightReelAngle, this.leftHubX, this.leftHubX);

                Canvas ii = new Canvas(this.reelRightShadow);
                reelPaint.setXfermode(maskXfermode);

                ii.drawBitmap(this.bodyBitmap, 0, 0, null);
                ii.drawBitmap(this.transportBitmap, reelMatrix, reelPaint);

                reelPaint.setXfermode(null);

                frontFaceCanvas.drawBitmap(this.reelRightShadow, windowRight, labelLeft, null);

                reelMatrix.postTranslate(windowRight, labelLeft);

                frontFaceCanvas.drawBitmap(this.rightHubBitmap, reelMatrix, null);
            } else {
                reelMatrix.reset();
                reelMatrix.postRotate(-this.rightReelAngle, leftHubX, leftHubX);
                reelMatrix.postTranslate(windowRight, labelLeft);
                frontFaceCanvas.drawBitmap(this.bodyBitmap, reelMatrix, null);
            }
            // The front overlay goes after the reels so only its transparent parts show them.
            frontFaceCanvas.drawBitmap(this.labelBitmap, 0, 0, null);
            if (cassetteLabel != null) {
                if (!cassetteLabel.trim().isEmpty() && cassetteInfo.textRect != null) {
                    //draw label
                    if (cachedSubtitleBitmap == null) {
                        labelText = cassetteLabel;
                        cachedSubtitleBitmap = new Rect((int)(cassetteInfo.textRect.left * scale), (int)(cassetteInfo.textRect.top * scale),
                                (int)(cassetteInfo.textRect.right * scale), (int)(cassetteInfo.textRect.bottom * scale));
                        cachedTitleBitmap = new Rect();
                        textPaint.setColor(getResources().getColor(cassetteInfo.textColor));
                        textPaint.getTextBounds(labelText, 0, labelText.length(), cachedTitleBitmap);
                        if (cachedTitleBitmap.width() > cachedSubtitleBitmap.width()) {
                            // Shortens in proportion: 40 characters measuring 600 in a 300 box
                            // give 20, so 18 characters plus the ellipsis; 2 or fewer keeps the
                            // full text.
                            int cutDown = labelText.length();
                            cutDown *= cachedSubtitleBitmap.width();
                            cutDown /= cachedTitleBitmap.width();
                            if (cutDown > 2) {
                                labelText = labelText.substring(0, cutDown - 2) + "…";
                                textPaint.getTextBounds(labelText, 0, labelText.length(), cachedTitleBitmap);
                            }
                        }
                    }
                    // textRect.bottom doubles as a rotation angle in degrees; zero draws level,
                    // with the baseline at the rect top and the text centred.
                    if (cassetteInfo.textRect.bottom == 0) {
                        frontFaceCanvas.drawText(labelText, cachedSubtitleBitmap.centerX() - (cachedTitleBitmap.width() >> 1), cachedSubtitleBitmap.top, textPaint);
                    } else {
                        // save and restore undo the rotation, and the text size is put back after
                        // drawing 4 smaller.
                        frontFaceCanvas.save();
                        frontFaceCanvas.rotate(cassetteInfo.textRect.bottom, cachedSubtitleBitmap.left, cachedSubtitleBitmap.top);
                        float size = textPaint.getTextSize();
                        textPaint.setTextSize(size - 4);
                        frontFaceCanvas.drawText(labelText, cachedSubtitleBitmap.centerX() - (cachedTitleBitmap.width() >> 1), cachedSubtitleBitmap.top, textPaint);
                        textPaint.setTextSize(size);
                        frontFaceCanvas.restore();
                    }
                }
            }
        }
        // A zero widthRatio copies the frame one to one; otherwise it is scaled from scaledWidth
        // by scaledHeight to baseWidth by baseHeight.
        if (widthRatio == 0) {
            canvas.drawBitmap(this.frontBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(this.frontBitmap, new Rect(0, 0, scaledWidth, scaledHeight),
                    new Rect(0, 0, baseWidth, baseHeight), BitmapDecoder.getPaint());
        }
        frontFaceCanvas.setBitmap(null);
    }

    /**
     * Copies temp into target through a ring: a disc of half the bounds width, with SRC_OUT
     * removing a hole of reelGap / 2 - 1, then SRC_IN keeping temp only inside the ring. Width 400
     * with reelGap 218 keeps radii 108 to 200. Null or recycled bitmaps make it do nothing, and
     * maskPaint's transfer mode is cleared at the end.
     */
    public final void drawReelMask(Bitmap temp, Rect bounds, Bitmap target) {
        if(temp != null && !temp.isRecycled() && target != null && !target.isRecycled()) {
            int x = (temp.getWidth() / 2);
            int y = temp.getHeight() / 2;
            Canvas canvas = new Canvas(target);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float centerX = (float)x;
            float centerY = (float)y;
            float centerRadius = (float)(bounds.width() / 2);
            Paint maskPaint = this.maskPaint;
            canvas.drawCircle(centerX, centerY, centerRadius, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawCircle(centerX, centerY, ((float)(reelGap / 2)) - 1, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(temp, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
            canvas.setBitmap(null);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // super.onDraw runs first, so its output stays under the cassette frame.
        super.onDraw(canvas);
        // Any exception from drawing or texture loading is logged, leaving the canvas with
        // whatever was drawn before it.
        try {
            drawCassette(canvas);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
