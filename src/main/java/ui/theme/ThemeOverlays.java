/*
 * Wraps a Context in a CardHost that carries the theme overlay read from the view attributes or
 * their default style, then applies further styles to the wrapper's theme: first the resources
 * named in attributesToApply, then android:theme, or the app theme attribute when that is missing.
 * When no overlay is set, or the context is already a CardHost with the same overlay, the context
 * given is returned unchanged, so identical wrappers are never nested. wrap is the case with no
 * extra attributes.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import wrapper.CardHost;

public final class ThemeOverlays
{
  // android:theme and the app's own theme attribute
  public static final int[] themeAttrs = {
    android.R.attr.theme,
    2130970163
    };
  // theme overlay attribute
  public static final int[] themeOverlayAttrs = { 2130969689 };
    
  public static Context wrap(Context context, AttributeSet attrs, int layoutId, int wrapStyleId)
  {
    return ThemeOverlays.wrapWithStyles(context, attrs, layoutId, wrapStyleId, new int[0]);
  }

  public static Context wrapWithStyles(
    Context context, 
    AttributeSet attrs, 
    int layoutId, 
    int wrapStyleId, 
    int[] attributesToApply)
  {
    // A one-slot array holds the overlay id; it is later replaced by one slot for each attribute
    // to apply.
    int[] ts = { 0 };
    TypedArray arr = context.obtainStyledAttributes(attrs, themeOverlayAttrs, layoutId,
      wrapStyleId);
    ts[0] = arr.getResourceId(0, 0);
    arr.recycle();
    int overlayId = (int)ts[0];
    // True when the context is already wrapped with this overlay; then no new wrapper is made.
    boolean applyOverlay = (context instanceof CardHost)
      && (((CardHost)context).overlayId == overlayId);

    if ((overlayId != 0) && !applyOverlay)
    {
      Context wrappedContext = 
        new CardHost(context, overlayId);
      int attributeCount = attributesToApply.length;
      ts = new int[attributeCount];
      
      if (attributesToApply.length > 0)
      {
        // Extra attributes are read from the original context, with the same default style and
        // resource as the overlay lookup.
        arr = context.obtainStyledAttributes(attrs, attributesToApply, layoutId, wrapStyleId);
        
        for (int i = 0; i < attributesToApply.length; i++) {
          ts[i] = arr.getResourceId(i, 0);
        }
        
        arr.recycle();
      }
      
      for (int i = 0; i < attributeCount; i++)
      {
        int resId = ts[i];
        // Attributes that don't resolve to a resource give 0 and are skipped.
        if (resId != 0) {
          wrappedContext.getTheme().applyStyle(resId, true);
        }
      }
      
      // android:theme is used before the app attribute, and it is applied last, with force, so it
      // overrides the extra styles.
      arr = context.obtainStyledAttributes(attrs, themeAttrs);
      int styleId = arr.getResourceId(0, 0);
      int localStyleId = arr.getResourceId(1, 0);
      arr.recycle();
      if (styleId == 0) {
        styleId = localStyleId;
      }
      if (styleId != 0) {
        wrappedContext.getTheme().applyStyle(styleId, true);
      }
      return wrappedContext;
    }
    return context;
  }
}
