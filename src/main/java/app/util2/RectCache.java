/*
 * Holds a per-thread pool of Rect pairs, plus a helper that asks a Paint whether it can draw the
 * given text.
 */
package app.util2;

import android.graphics.Paint;
import android.graphics.Rect;

import app.pool.PairPool;

public final class RectCache {
   /**
    * Each thread gets its own pool. It starts empty until something sets it.
    */
   public static final ThreadLocal<PairPool<Rect, Rect>> rectPairs = new ThreadLocal<>();

   public static final class PaintGlyphs {
      public static boolean hasGlyph(Paint paint, String text) {
         return paint.hasGlyph(text);
      }
   }
}
