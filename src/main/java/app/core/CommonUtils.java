package app.core;

import factory.ServiceLocator;

import format.DurationFormatter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.measurement.J2_2;
import com.syterel.compactcassetteplayer.App;

import java.util.Map;

import drawable.DrawableLoader;

import ads.overlay.TapeCatalog;
import app.playlist.PlaylistTaskCallback;
import app.services.PlaybackQueue;
import library.TrackListLoader;
import media.MediaItem;
import media.MediaProvider;
import media.model.Song;
import tracks.TrackList;
import logging.ErrorLogger;
import toast.Toaster;
import selection.Selector;
import messages.Messages;
import checks.NullChecks;

public final class CommonUtils {
    /**
     * A negative index is reported before size is checked; a negative size throws
     * IllegalArgumentException instead of returning a message.
     */
    public static String buildSizeErrorMessage(String desc, int index, int size) {
        if (index < 0) {
            return DurationFormatter.format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size < 0) {
            throw new IllegalArgumentException(Messages.concat("negative size: ", size));
        }
        return DurationFormatter.format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }

    public static void checkArgumentFormatted(long paramLong, String paramString, boolean paramBoolean) {
        if (paramBoolean) {
            return;
        }
        String str = DurationFormatter.format(paramString, Long.valueOf(paramLong));
        throw new IllegalArgumentException(str);
    }

    /**
     * Valid range is 0 inclusive to size exclusive; with size 0 every index fails.
     */
    public static void checkElementIndex(int index, int size) {
        String str;
        if (index >= 0 && index < size) {
            return;
        }
        if (index < 0) {
            str = DurationFormatter.format("%s (%s) must not be negative", "index", Integer.valueOf(index));
        } else if (size < 0) {
            throw new IllegalArgumentException(Messages.concat("negative size: ", size));
        } else {
            str = DurationFormatter.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
        }
        throw new IndexOutOfBoundsException(str);
    }

    public static void requireNonNull(Object a, String b) {
        if (a != null) {
            return;
        }
        throw new NullPointerException(b);
    }

    public static void checkNotNullMessage(Object reference, String paramString) {
        if (reference != null) {
            return;
        }
        throw new NullPointerException(paramString);
    }

    /**
     * Unlike an element index, index equal to size is accepted, e.g. 5 for size 5.
     */
    public static void checkPositionIndex(int paramInt1, int paramInt2) {
        if (paramInt1 >= 0 && paramInt1 <= paramInt2) {
            return;
        }
        throw new IndexOutOfBoundsException(buildSizeErrorMessage("index", paramInt1, paramInt2));
    }

    /**
     * Start and end are reported separately; the ordering message appears only when both are in
     * range but end is below start.
     */
    public static void checkPositionIndexes(int paramInt1, int paramInt2, int paramInt3) {
        if (paramInt1 >= 0 && paramInt2 >= paramInt1 && paramInt2 <= paramInt3) {
            return;
        }
        String str;
        if (paramInt1 < 0 || paramInt1 > paramInt3) {
            str = buildSizeErrorMessage("start index", paramInt1, paramInt3);
        } else if (paramInt2 < 0 || paramInt2 > paramInt3) {
            str = buildSizeErrorMessage("end index", paramInt2, paramInt3);
        } else {
            str = DurationFormatter.format("end index (%s) must not be less than start index (%s)", new Object[]{Integer.valueOf(paramInt2), Integer.valueOf(paramInt1)});
        }
        throw new IndexOutOfBoundsException(str);
    }

    public static void checkState(String paramString, boolean paramBoolean) {
        if (paramBoolean) {
            return;
        }
        throw new IllegalStateException(paramString);
    }

    /**
     * Only descendants are searched; the view itself is never matched, and a non-group returns
     * null.
     */
    public static View findViewByIdRecursive(View view, int id) {
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        int count = group.getChildCount();

        for (int i = 0; i < count; i++) {
            View parentView = group.getChildAt(i);
            View child = parentView.findViewById(id);
            if (child != null) return child;
        }

        return null;
    }

    /**
     * Walks the ContextWrapper chain until an Activity is found; null for a null or unwrappable
     * context.
     */
    public static Activity unwrapActivity(Context paramContext) {
        if (paramContext == null) {
            return null;
        } else if (paramContext instanceof Activity) {
            return (Activity) paramContext;
        } else if (paramContext instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) paramContext).getBaseContext());
        } else {
            return null;
        }
    }

    public static Drawable getIconDrawable(Context paramContext, int paramResId) {
        return DrawableLoader.get().getDrawable(paramContext, paramResId);
    }

    /**
     * Only the first loaded track is selected; an empty or null load does nothing and failures are
     * only logged.
     */
    public static void playFromSource(Context context, MediaItem mediaItem) {
        try {
            TrackList trackList = TrackListLoader.load(context, mediaItem, 0);
            if (trackList != null && trackList.size() > 0) {
                App.playlistLoader.cancelPlaylistLoading();
                PlaybackQueue.addAll(trackList, true);
                Song found = TapeCatalog.findSong(((Song) trackList.get(0)).mediaId, PlaybackQueue.songs);
                J2_2.k(PlaylistTaskCallback.class, false);
                Toaster.show(found);
                PlaylistTaskCallback plt = (PlaylistTaskCallback) AppHelper.findInstance(PlaylistTaskCallback.class);
                if (plt != null) {
                    plt.onSongClicked(found);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * A song already queued is reused; otherwise loading is cancelled and it is appended before
     * lookup.
     */
    public static void playOrFallback(Context context, MediaItem mediaItem) {
        try {
            MediaProvider mediaProvider = (MediaProvider) ServiceLocator.find(MediaProvider.class);
            Song found = mediaProvider != null ? mediaProvider.findSong(context, mediaItem) : null;
            if (found != null) {
                Song currentSong = TapeCatalog.findSong(found.mediaId, PlaybackQueue.songs);
                if (currentSong == null) {
                    App.playlistLoader.cancelPlaylistLoading();
                    PlaybackQueue.add(found, false);
                    currentSong = TapeCatalog.findSong(found.mediaId, PlaybackQueue.songs);
                    J2_2.k(PlaylistTaskCallback.class, false);
                }
                Toaster.show(currentSong);
                PlaylistTaskCallback playlistCallback = (PlaylistTaskCallback) AppHelper.findInstance(PlaylistTaskCallback.class);
                if (playlistCallback != null) {
                    playlistCallback.onSongClicked(currentSong);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Clears from i inclusive to i2 exclusive; nothing happens when i is not below i2.
     */
    public static final void clearArray(Object[] objArr, int i, int i2) {
        NullChecks.checkParameter(objArr, "<this>");
        while (i < i2) {
            objArr[i] = null;
            i++;
        }
    }

    /**
     * A single feature without a base selector returns the mapped selector itself, possibly null;
     * an empty array with no base returns null.
     */
    public static Selector mergeSelectors(Selector mSelector, String[] features, Map<String, Selector> mFeatureSelectors) {
        if (mSelector == null) {
            if (features == null) {
                return null;
            }
            if (features.length == 1) {
                return mFeatureSelectors.get(features[0]);
            }
            if (features.length > 1) {
                mSelector = new Selector();
                for (String str2 : features) {
                    mSelector.add(mFeatureSelectors.get(str2));
                }
            }
        } else if (features != null && features.length == 1) {
            mSelector.add(mFeatureSelectors.get(features[0]));
        } else if (features != null && features.length > 1) {
            for (String str3 : features) {
                mSelector.add(mFeatureSelectors.get(str3));
            }
        }
        return mSelector;
    }
}
