/*
 * A rotary volume knob whose artwork comes from subclasses and whose touch drags turn the finger's
 * angle around the center into a volume from 0 to 1. The constructor calls loadBitmaps once. Each
 * measure forces a square size and clears prepared, so the next onDraw runs scaleBitmaps before
 * drawKnob. During a drag, onTouchEvent first decides whether the gesture belongs to the knob or
 * the parent. It then feeds positions to updateVolumeFromEvent and reports changes through
 * notifyVolumeChanged, which pushes the mapped value to the equalizer presenter and stores the raw
 * value in settings.
 */
package app.widget;

import app.listener.VolumeChangedListener;

import app.settings.SettingsPrefs;

import app.data.VolumeCurve;

import app.graphics.BitmapRecycler;

import logging.ErrorLogger;

import app.ui.player.EqualizerFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class RotaryKnobView extends View {
  public Bitmap backgroundBitmap;

  public Bitmap foregroundBitmap;

  public Bitmap knobBitmap;

  public Bitmap indicatorBitmap;

  public Bitmap scaledBackground;

  public Bitmap scaledForeground;

  public Bitmap scaledKnob;

  public Bitmap scaledOverlay;

  public Bitmap scaledIndicator;

  public float volume;

  public int squareSize;

  public int centerX;

  public int centerY;

  public boolean wrappedHigh;

  public boolean atMinimum;

  public double lastAngle;

  /**
   * Starting at -1 keeps the first drag move at least 0.05 away from this value, so that move
   * always notifies.
   */
  public float lastVolume = -1.0F;

  public VolumeChangedListener volumeChangedListener;

  public boolean dragging;

  public float touchStartX;

  public float touchStartY;

  /**
   * A value of -1 means the slop has not been read yet; it is fetched lazily on the first touch
   * event.
   */
  public int touchSlop = -1;

  public boolean movementDecided;

  public int lastX = -1;

  public final Rect bounds = new Rect();

  public final Matrix transform = new Matrix();

  public int lastSquareSize;

  /**
   * False means the scaled bitmaps are stale for the current size and must be rebuilt before
   * drawing.
   */
  public boolean prepared = false;

  public RotaryKnobView(Context context, AttributeSet attrs) {
    super(context, attrs);
    new Paint();
    try {
      loadBitmaps();
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  private void setDisallowParentIntercept(boolean disallow) {
    if (getParent() != null)
      getParent().requestDisallowInterceptTouchEvent(disallow);
  }

  /**
   * The y difference is centerY minus y because screen y grows downward, so 0 degrees points
   * straight up. A touch directly right of center gives 90 degrees, and one directly above gives
   * 0.
   */
  public final void updateVolumeFromEvent(MotionEvent event) {
    this.lastX = (int)event.getX();
    int i = (int)event.getY();
    int j = this.lastX;
    if (j != -1 && i != -1) {
      // Angle from the top, clamped to -150..150 degrees; once clamped it stays at that end until the finger comes back.
      double d = Math.toDegrees(Math.atan2((j - this.centerX), (this.centerY - i)));
      // If the finger passes below the knob from the low end to the right side, the angle would
      // jump to a high value; keeping -150 stops volume leaping from minimum to near maximum.
      if (this.atMinimum && d > 90.0D) {
        this.atMinimum = true;
        d = -150.0D;
      } else if (this.wrappedHigh && d < -90.0D) {
        this.wrappedHigh = true;
        d = 150.0D;
      } else if (d <= -150.0D) {
        d = -150.0D;
        this.atMinimum = true;
      } else if (d >= 150.0D) {
        d = 150.0D;
        this.wrappedHigh = true;
      } else {
        this.wrappedHigh = false;
        this.atMinimum = false;
      }
      // Maps -150..150 degrees onto 0..1; for example 90 degrees gives (90 + 150) / 300 = 0.8, and
      // 0 degrees gives 0.5.
      this.volume = (float)(d - -150.0D) / 300.0F;
    }
    invalidate();
  }

  public float getVolume() {
    return this.volume;
  }

  public abstract void loadBitmaps();

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    try {
      if (!this.prepared) {
        scaleBitmaps();
        this.prepared = true;
      }
      drawKnob(canvas);
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The knob is drawn square using the smaller side, so a 300 by 200 measure becomes 200 by 200.
    int i = Math.min(getMeasuredWidth(), getMeasuredHeight());
    this.lastSquareSize = i;
    this.squareSize = i;
    setMeasuredDimension(i, i);
    this.prepared = false;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (this.touchSlop < 0)
      this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    int actionMasked = event.getActionMasked();
    switch(actionMasked) {
      default:
        return true;
      // ACTION_DOWN records the start point, clears the gesture flags and keeps the parent from
      // stealing events until the direction is known.
      case 0:
        this.touchStartX = event.getX();
        this.touchStartY = event.getY();
        this.movementDecided = false;
        this.dragging = false;
        this.atMinimum = false;
        this.wrappedHigh = false;
        setDisallowParentIntercept(true);
        return true;
      // ACTION_MOVE decides ownership once, after the finger leaves the slop box, then updates
      // volume on every later move while dragging.
      case 2:
        if (!this.movementDecided) {
          float dx = event.getX() - this.touchStartX;
          float dy = event.getY() - this.touchStartY;
          if (Math.abs(dx) < this.touchSlop && Math.abs(dy) < this.touchSlop)
            return true;

          this.movementDecided = true;
          // With no known center, a mostly horizontal move goes to the parent and other moves
          // drag.
          if (this.centerX <= 0 && this.centerY <= 0) {
            if (Math.abs(dx) > Math.abs(dy)) {
              setDisallowParentIntercept(false);
              return true;
            }
          } else {
            // Movement mostly along the radius is left to the parent; turning around the center drags the knob.
            float ox = this.touchStartX - this.centerX;
            float oy = this.touchStartY - this.centerY;
            // cross measures movement around the center and tangent measures movement along the
            // radius. For an offset of (100, 0) and a move of (0, 10), cross is 1000 and tangent
            // is 0, so the knob drags.
            float cross = Math.abs(-oy * dx + ox * dy);
            float tangent = Math.abs(ox * dx + oy * dy);
            if (tangent > cross) {
                setDisallowParentIntercept(false);
                return true;
            }
          }
          this.dragging = true;
        }
        if (this.dragging) {
          updateVolumeFromEvent(event);
          // Listeners hear only steps of at least 0.05 since the last report; 0.50 to 0.54 stays
          // silent, while 0.50 to 0.55 notifies.
          if (Math.abs(this.volume - this.lastVolume) >= 0.05D) {
            notifyVolumeChanged();
            this.lastVolume = this.volume;
            return true;
          }
        }
        return true;
        // ACTION_UP sets volume at the lift point and always notifies, both after a drag and for a
        // tap that never left the slop box.
        case 1:
          setDisallowParentIntercept(false);
          if (this.dragging || !this.movementDecided) {
            updateVolumeFromEvent(event);
            notifyVolumeChanged();
            return true;
          }
        return true;
      // ACTION_CANCEL falls through to hand touch control back to the parent.
      case 3:
    }
    setDisallowParentIntercept(false);
    return true;
  }

  public abstract void drawKnob(Canvas canvas);

  public final void notifyVolumeChanged() {
    VolumeChangedListener volumeChangedListener = this.volumeChangedListener;
    if (volumeChangedListener != null) {
      float volume = this.volume;
      float mappedValue = VolumeCurve.toPlayerVolume(volume);
      // The listener is expected to be the equalizer screen.
      EqualizerFragment fragment = (EqualizerFragment) volumeChangedListener;
      try {
        // Turning the knob while muted unmutes, as moving the player's slider does.
        if (SettingsPrefs.isVolumeMute())
          fragment.setMute(false, false);
        fragment.presenter.setVolume(mappedValue);
        SettingsPrefs.setVolume(volume);
      } catch (Exception exception) {
        ErrorLogger.log(exception);
      }
    }
  }

  public abstract void scaleBitmaps();

  /**
   * Accepts 0 to 1 inclusive and only redraws; it does not notify the listener.
   */
  public void setVolume(float volume) {
    if (volume <= 1.0F && volume >= 0.0F) {
      this.volume = volume;
      invalidate();
      return;
    }
    throw new IllegalArgumentException();
  }

  public void setVolumeChangedListener(VolumeChangedListener listener) {
    this.volumeChangedListener = listener;
  }

  /**
   * Recycles both the loaded source bitmaps and their scaled copies.
   */
  public final void recycleBitmaps() {
    BitmapRecycler.recycle(this.backgroundBitmap);
    BitmapRecycler.recycle(this.foregroundBitmap);
    BitmapRecycler.recycle(this.knobBitmap);
    BitmapRecycler.recycle(this.indicatorBitmap);
    BitmapRecycler.recycle(this.scaledBackground);
    BitmapRecycler.recycle(this.scaledForeground);
    BitmapRecycler.recycle(this.scaledKnob);
    BitmapRecycler.recycle(this.scaledOverlay);
    BitmapRecycler.recycle(this.scaledIndicator);
  }
}
