package app.ui.card;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import app.impressions.ImpressionItem;
import app.services.PlaybackQueue;
import app.settings.SettingsPrefs;
import app.ui.widget.BadgeView;
import app.ui.widget.ReelView;
import app.ui.widget.ThumbnailOverlayView;
import base.BaseCard;
import media.model.Song;
import settings.AppSettings;

/**
 * Makes the impression cards of one song: TypeA the badge with the song, TypeB the artwork with
 * the song details, TypeC the cassettes of the songs up next.
 */
public final class CardLoader {

    /**
     * The size of the shared image.
     */
    public static final int WIDTH = 1200;
    /**
     * 1200 by 630 px; BaseCard derives its gaps and text sizes from the width.
     */
    public static final int HEIGHT = 630;

    public final Song song;

    /**
     * The themed context of the cards made, kept here because the cards hold it weakly; made anew
     * when the impression theme changes.
     */
    public ContextThemeWrapper host;
    public int hostTheme;

    public CardLoader(Song song) {
        this.song = song;
    }

    /**
     * The theme picked for impressions, or the app theme when none was picked (-1).
     */
    public static int getTheme() {
        // Read from the preferences once and then cached; a later change must reset
        // impressionThemeLoaded or set impressionTheme, or the old theme stays.
        if (!SettingsPrefs.impressionThemeLoaded) {
            SettingsPrefs.impressionTheme = SettingsPrefs.preferences.getInt("ImpressionTheme", -1);
            SettingsPrefs.impressionThemeLoaded = true;
        }
        return SettingsPrefs.impressionTheme != -1 ? SettingsPrefs.impressionTheme : AppSettings.getDialogTheme();
    }

    public ContextThemeWrapper getHost(Context context) {
        int theme = getTheme();
        // A theme change replaces host; cards made with the old host lose their weakly held
        // context once nothing else keeps it.
        if (host == null || hostTheme != theme) {
            // Over the application context, so the cards' colours come from this theme alone.
            host = new ContextThemeWrapper(context.getApplicationContext(), theme);
            hostTheme = theme;
        }
        return host;
    }

    /**
     * A new card of the kind item names; nothing is loaded or drawn until render().
     */
    public BaseCard createCard(Context context, ImpressionItem item, int width, int height) {
        ContextThemeWrapper host = getHost(context);
        switch (item) {
            case TypeA: {
                BadgeView card = new BadgeView(host, width, height);
                card.currentItem = song;
                card.config.anchor = song;
                return card;
            }
            case TypeB: {
                ThumbnailOverlayView card = new ThumbnailOverlayView(host, width, height);
                card.currentItem = song;
                return card;
            }
            // Every item other than TypeA and TypeB, TypeC included, gets a reel card.
            default: {
                ReelView card = new ReelView(host, width, height);
                card.items = PlaybackQueue.queue;
                card.currentItem = song;
                return card;
            }
        }
    }
}
