package toast;

import android.animation.ArgbEvaluator;
import android.content.Context;

import com.syterel.compactcassetteplayer.App;

import app.playback.PlaybackUtils;
import app.ui2.ToastGravity;
import media.model.Song;

/**
 * Shows the app's text toasts and blends colours for animated views.
 */
public final class Toaster {

    public static final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * The offset of the position is converted from dp to pixels for the context's display.
     */
    public static void show(Context context, String text, ToastGravity position) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded, not truncated, e.g. 16 dp at density 2.0 gives 32 px, and 10 dp at 1.75 gives
        // 18 px.
        PlaybackUtils.showToast(context, text, position.gravity, Math.round(position.offsetDp * density));
    }

    /**
     * Shows the title of a song that has just been queued to play; a null song shows nothing.
     */
    public static void show(Song song) {
        if (song != null) {
            // Uses the application context, so App.instance must already be set.
            show(App.instance.getApplicationContext(), song.title, ToastGravity.Bottom);
        }
    }

    /**
     * Blends two colours channel by channel; fraction is the weight of color1, so 1 gives color1
     * and 0 gives color2.
     */
    public static int evaluate(float fraction, int color1, int color2) {
        // ArgbEvaluator weights its end value by the fraction, hence 1 - fraction. For example,
        // 0.25 gives 25% color1 and 75% color2.
        return (Integer) argbEvaluator.evaluate(1f - fraction, color1, color2);
    }
}
