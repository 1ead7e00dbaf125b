/*
 * Assembles the player's status notification from a PlaybackStateInfo snapshot. It sets the title,
 * text, action buttons and large icon, and when notification controls are enabled it adds a media
 * style bound to the snapshot's MediaSession. buildNotification first makes sure the status
 * channel exists through NotificationChannels, then fills the builder. As a side effect it pushes
 * metadata and a playback state into the session, so the system media controls follow the same
 * snapshot. Every button is a service PendingIntent from createActionIntent, and both the large
 * icon and the lock-screen art come from getNotificationArtwork, which falls back to bundled
 * drawables.
 */
package app.notification;

import app.cache.ImageSize;
import app.cast.CastSessionHolder;
import factory.NotificationFactory;
import app.files.DeviceInfo;
import app.playback.PlaybackUtils;
import state.ServiceState;
import app.media2.PlaybackStateInfo;
import types.NotificationImageType;
import app.settings.SettingsPrefs;
import app.media3.DurationFormatter;
import telvavio.ArtworkLoader;
import media.model.Song;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;

import androidx.core.content.ContextCompat;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer.R;

/** Builds the player's foreground notification, with media-style controls when enabled. */
public final class MediaNotificationBuilder extends NotificationFactory {

    /**
     * Returns the builder without posting it. A null stateInfo yields a bare ongoing notification
     * with icon, time and content intent, but no title, actions or style.
     */
    @Override
    public Notification.Builder buildNotification(Service service, PlaybackStateInfo stateInfo) {
        // Runs before the builder is created so that on API 26+ the channel named by
        // STATUS_CHANNEL_ID already exists when the notification is posted.
        NotificationChannels.createNotificationChannels(service);

        // Tapping the notification opens ShowcaseActivity; FLAG_UPDATE_CURRENT lets repeated
        // builds reuse the one PendingIntent with request code 0.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                service,
                0,
                new Intent(service, ShowcaseActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        // From API 26 a notification must name a channel; older versions use the channel-less
        // constructor.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(service.getApplicationContext(), NotificationChannels.STATUS_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service.getApplicationContext());
        }

        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());

        // Ongoing unless paused or stopped; also ongoing when there is no state info.
        boolean isOngoing = stateInfo == null
                || (stateInfo.state != ServiceState.Paused && stateInfo.state != ServiceState.Stopped);
        builder.setOngoing(isOngoing);

        // While a cast session exists no delete intent is set, so dismissing the notification
        // sends no EXIT action.
        if (!CastSessionHolder.hasSession()) {
            builder.setDeleteIntent(createActionIntent(service, "EXIT"));
        }

        PlaybackStateInfo state = stateInfo;
        if (state != null) {
            if (state.controller != null) {
                builder.setContentTitle(state.controller.title);
                String artist = state.controller.artist;
                // The album is appended only when both values are non-empty, giving "Artist -
                // Album"; with an empty artist the text stays the artist value even if an album
                // exists.
                if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(state.controller.album)) {
                    artist += " - " + state.controller.album;
                }
                builder.setContentText(artist);
            } else {
                // Without a controller the title is the app name followed by the separator string,
                // and the text is the no-song string.
                Resources resources = App.instance.getResources();
                builder.setContentTitle(resources.getString(R.string.app_name) + resources.getString(R.string.Separator));
                builder.setContentText(resources.getString(R.string.SearchCategory_NoSong));
            }

            ServiceState ps = state.state;
            if (SettingsPrefs.isNotificationControls()) {
                Resources resources = App.instance.getResources();
                builder.addAction(android.R.drawable.ic_media_previous, resources.getString(R.string.previous), createActionIntent(service, "PREV"));
                // One toggle button sends TOGGLE_PLAYBACK; its icon and label show pause only
                // while Playing and play in every other state.
                builder.addAction(
                        ps == ServiceState.Playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        resources.getString(ps == ServiceState.Playing ? R.string.notification_pause : R.string.player_play),
                        createActionIntent(service, "TOGGLE_PLAYBACK"));
                builder.addAction(android.R.drawable.ic_media_next, resources.getString(R.string.next), createActionIntent(service, "NEXT"));
                // The exit button is left out during casting, matching the missing delete intent
                // above; the compact view below uses only the first three actions either way.
                if (!CastSessionHolder.hasSession()) {
                    builder.addAction(R.drawable.ic_notification_close_black_24dp, resources.getString(R.string.notification_exit), createActionIntent(service, "EXIT"));
                }
                builder.setPriority(Notification.PRIORITY_MAX);
            }

            // Non-null in most cases even without a controller, since getNotificationArtwork falls
            // back to a bundled drawable for a null song.
            Bitmap largeIcon = getNotificationArtwork(state.controller);
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }

            if (SettingsPrefs.isNotificationControls()) {
                // Huawei devices on Android 5.x get no media style.
                try {
                    // On these devices the method returns early with actions and icon but no media
                    // style, metadata or playback state. An exception from the manufacturer lookup
                    // is swallowed and the media-style path continues.
                    if (DeviceInfo.getManufacturer().toUpperCase().contains("HUAWEI") && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)) {
                        return builder;
                    }
                } catch (Exception e) {
                    // ignore
                }

                MediaSession session = state.session;
                // Without a session nothing below is applied, leaving a plain notification with
                // action buttons.
                if (session != null) {
                    MediaMetadata.Builder metaBuilder = new MediaMetadata.Builder();
                    if (state.controller != null) {
                        metaBuilder.putString(MediaMetadata.METADATA_KEY_MEDIA_ID, String.valueOf(state.controller.mediaId));
                        // getContentUri is read only on API 26+; below that the metadata carries
                        // no media URI.
                        if (Build.VERSION.SDK_INT >= 26) {
                            metaBuilder.putString(MediaMetadata.METADATA_KEY_MEDIA_URI, state.controller.getContentUri().toString());
                        }
                        metaBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, state.controller.artist);
                        metaBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, state.controller.artist);
                        metaBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM, state.controller.album);
                        metaBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, state.controller.title);
                        metaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, state.controller.title);
                        metaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, state.controller.artist);
                        metaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, state.controller.album);
                        metaBuilder.putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER, state.controller.listPosition);

                        // Duration is reported only while Playing or Paused. Any other state sends
                        // -1, e.g. Stopped gives -1 while the sub text below still shows the real
                        // length.
                        long dur = state.state == ServiceState.Playing || state.state == ServiceState.Paused
                                ? state.controller.duration
                                : -1;
                        metaBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, dur);

                        if (SettingsPrefs.isShowAlbumArtOnLockScreen()) {
                            // A separate artwork lookup from the large icon, made only when the
                            // lock-screen setting is on.
                            metaBuilder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, getNotificationArtwork(state.controller));
                        }
                    }

                    // Runs even when the controller is null, in which case an empty metadata set
                    // replaces the previous one.
                    session.setMetadata(metaBuilder.build());

                    if (state.controller != null) {
                        // Maps the playback enum position to the session state code.
                        int sessionState;
                        // Ordinal 2 becomes 1, ordinal 4 becomes 3, and every other ordinal
                        // becomes 2. The result depends on the declaration order of ServiceState,
                        // so reordering its constants changes what the session reports.
                        switch (state.state.ordinal()) {
                            case 2:
                                sessionState = 1;
                                break;
                            case 4:
                                sessionState = 3;
                                break;
                            default:
                                sessionState = 2;
                                break;
                        }
                        session.setPlaybackState(PlaybackStateInfo.buildPlaybackState(sessionState, state.position));
                    }

                    // Indices 0, 1 and 2 are previous, play/pause and next, the first three
                    // actions added above.
                    builder.setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken()).setShowActionsInCompactView(0, 1, 2));

                    if (state.controller != null) {
                        // Shows the formatted length in square brackets whatever the playback
                        // state.
                        builder.setSubText("[" + DurationFormatter.format(state.controller.duration) + "]");
                    }

                    // Color and public lock-screen visibility are applied only on this media-style
                    // path.
                    builder.setColor(App.instance.getResources().getColor(R.color.colorPrimaryDark));
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                }
            }
        }

        return builder;
    }

    @Override
    public void dispose() {
        // Nothing to release.
    }

    /**
     * Every action targets MediaPlayerService with request code 0. The prefixed action string
     * keeps them apart, because intents that differ in action give distinct PendingIntents.
     */
    public static PendingIntent createActionIntent(Service service, String action) {
        Intent intent = new Intent(App.instance.getApplicationContext(), MediaPlayerService.class);
        intent.setAction(PlaybackUtils.addPrefix(action));
        return PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Loads the album cover only when the image-type setting is AlbumCovers and the song is
     * non-null. Otherwise, or when loading returns null, it uses a bundled drawable; the result is
     * null only if that drawable is null.
     */
    public static Bitmap getNotificationArtwork(Song song) {
        Bitmap bitmap = null;
        if (SettingsPrefs.getNotificationImageType() == NotificationImageType.AlbumCovers && song != null) {
            // The cover is requested at 192 by 192 pixels.
            Size s = new Size(192, 192);
            bitmap = ArtworkLoader.loadArtwork(song, s, ImageSize.Notification);
        }

        if (bitmap == null) {
            Context context = App.instance.getApplicationContext();
            // A null song is treated as media id 0, which selects art_0 on API 26+.
            long mediaId = song != null ? song.mediaId : 0L;
            int resId;
            if (Build.VERSION.SDK_INT >= 26) {
                // For example, id 10 gives 10 % 4 = 2 and art_2. Java's remainder keeps the sign,
                // so negative ids give 0 to -3, and -1 to -3 all fall through to art_3.
                int variant = (int) (mediaId % 4);
                if (variant == 0) {
                    resId = R.drawable.ic_notification_art_0;
                } else if (variant == 1) {
                    resId = R.drawable.ic_notification_art_1;
                } else if (variant == 2) {
                    resId = R.drawable.ic_notification_art_2;
                } else {
                    resId = R.drawable.ic_notification_art_3;
                }
            } else {
                // Below API 26 every song gets the same note icon.
                resId = R.drawable.ic_note;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null) {
                // Vector drawables are drawn into a bitmap of their intrinsic size.
                int width = Math.max(drawable.getIntrinsicWidth(), 1);
                int height = Math.max(drawable.getIntrinsicHeight(), 1);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
        }

        return bitmap;
    }
}
