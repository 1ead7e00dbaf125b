/*
 * Keeps the theme's six transport icons and a single overlay artwork in static fields.
 * loadThemeDrawables fills the icons from one styled-attribute lookup. replaceOverlay disposes the
 * previous overlay, stores the new one and then calls onComplete on each callback held in
 * listeners.
 */
package app.theme.resources;

import app.ads.ListenerHolder;
import app.listener.CompletionCallback;
import artwork.CachedArtwork;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Drawables resolved from the current theme, and the active {@link
 * CachedArtwork} overlay. Replacing the overlay notifies the registered listeners.
 */
public final class ThemeDrawables {

	public static Drawable iconPlay, iconPause, iconNext, iconPrevious, iconRewind, iconStop ;
	public static final class ThemeListeners extends ListenerHolder {
		public ThemeListeners() {
			super(0);
		}
	}
	public static final ThemeListeners listeners = new ThemeListeners();
	
	
	public static void loadThemeDrawables(Resources.Theme theme) {
		
		int[] attrs = new int[]{
				
			2130968666,
			2130968660,
			2130968662,
			2130968661,
			2130968664,
			2130968665,

		};
		
		TypedArray a = theme.obtainStyledAttributes(attrs);
		
		// Index order differs from the field declaration order: index 2 is rewind, 3 stop, 4 next
		// and 5 previous.
		iconPlay = a.getDrawable(0);
		iconPause = a.getDrawable(1);
		iconRewind = a.getDrawable(2);
		iconStop  = a.getDrawable(3);
		iconNext  = a.getDrawable(4);
		iconPrevious = a.getDrawable(5);
			
		a.recycle();
	}
	
	public static CachedArtwork currentOverlay;
	/**
	 * Passing null disposes the current overlay and leaves none. Callbacks run after the field is
	 * updated, so they see the new value.
	 */
	public static void replaceOverlay(CachedArtwork theme) {
		if (currentOverlay != null) {
			currentOverlay.dispose();
		}
		currentOverlay = theme;

		// The holder's list is cast to CompletionCallback; a null list skips notification.
		final ArrayList<CompletionCallback> listener = (ArrayList<CompletionCallback>) listeners.listeners;
		if (listener != null) {
			for (CompletionCallback l : listener) {
				l.onComplete();
			}
		}
	}
	
	
}
