package app.core;

import factory.InstanceFactory;
import toast.Toaster;
import strings.StringUtils;
import logging.ErrorLogger;
import paths.TrackPathResolver;
import androidx.fragment.app.l_2;
import appset.StringPairParcel;
import appset2.AppSetIdCallbackImpl;
import appset2.AppSetServiceClient;
import appset2.AppSetServiceProxy;
import appset2.Constants;
import app.services.UuidReference;
import remote.RequestHandler;
import cast.session.AppIdEncoder;
import client.ServiceClient;
import host.FragmentLike;
import registry.Registrable;
import registry.RegistrableImpl;
import tracks.TrackList;
import ui.popup.AnchorPosition;
import tasks.AppSetIdCallback;
import media.model.Song;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class AppHelper implements InstanceFactory, RequestHandler, Registrable {
    // References to live FragmentLike instances
    public static ArrayList instanceRefs;
    // References to live fragments
    public static ArrayList fragmentRefs;

    /**
     * Any span of the same class already covering exactly start..end with flags 33 is removed
     * first, so repeated calls leave one such span instead of stacking them.
     */
    public static void setUniqueSpan(SpannableStringBuilder ssb, Object span, int start, int end) {
        for (Object existingSpan : ssb.getSpans(start, end, span.getClass())) {
            // Spans that only overlap, or that carry other flags, are left in place.
            if (ssb.getSpanStart(existingSpan) == start && ssb.getSpanEnd(existingSpan) == end && ssb.getSpanFlags(existingSpan) == 33) {
                ssb.removeSpan(existingSpan);
            }
        }
        ssb.setSpan(span, start, end, 33);
    }

    /**
     * A null id is rejected here with IllegalArgumentException, before the encoder is built.
     */
    public static String toAppIdentifier(String str) {
        if (str == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return AppIdEncoder.encode(new AppIdEncoder(str, null));
    }

    /**
     * With no pending throwable a close failure propagates; otherwise it is attached to th so the
     * first error is not masked.
     */
    public static final void closeAndSuppress(Closeable closeable, Throwable th) throws IOException {
        if (closeable != null) {
            if (th == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable th2) {
                Toaster.addSuppressed(th, th2);
            }
        }
    }

    public static boolean objectsEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Fragment-like and l_2 types need an exact class match; any other type is matched against
     * both lists by assignability, instance list first, returning the first hit.
     */
    public static Object findInstance(Class<?> cls) {
        if (FragmentLike.class.isAssignableFrom(cls)) {
            UuidReference findReferenceOfClass4 = findReferenceOfClass(cls, instanceRefs);
            if (findReferenceOfClass4 != null) {
                return cls.cast(findReferenceOfClass4.get());
            }
        } else if (l_2.class.isAssignableFrom(cls)) {
            UuidReference findReferenceOfClass5 = findReferenceOfClass(cls, fragmentRefs);
            if (findReferenceOfClass5 != null) {
                return cls.cast(findReferenceOfClass5.get());
            }
        } else {
            // Cleared or null references are skipped instead of failing the lookup.
            Iterator it = instanceRefs.iterator();
            while (it.hasNext()) {
                UuidReference uuidReference = (UuidReference) it.next();
                FragmentLike fragmentLike = uuidReference != null ? (FragmentLike) uuidReference.get() : null;
                if (fragmentLike != null && cls.isAssignableFrom(fragmentLike.getClass())) {
                    return cls.cast(fragmentLike);
                }
            }
            Iterator it2 = fragmentRefs.iterator();
            while (it2.hasNext()) {
                UuidReference uuidReference2 = (UuidReference) it2.next();
                l_2 fragmentHost = uuidReference2 != null ? (l_2) uuidReference2.get() : null;
                if (fragmentHost != null && cls.isAssignableFrom(fragmentHost.getClass())) {
                    return cls.cast(fragmentHost);
                }
            }
        }
        return null;
    }

    /**
     * Orientation 1 splits the width into quarters (left up to x/4, center below 3x/4) and the
     * height into halves; otherwise width is halved and, only when count is at least 3, height is
     * split into thirds.
     */
    public static AnchorPosition getAnchorPosition(Rect anchorRect, Point screenSize, int orientation, int count) {
        if (orientation == 1) {
            // With screenSize.y 1000, a center at y 499 counts as top and 500 as bottom.
            boolean isTop = anchorRect.centerY() < screenSize.y / 2;
            if (anchorRect.centerX() <= screenSize.x / 4) {
                return isTop ? AnchorPosition.VERTICAL_TOP_LEFT : AnchorPosition.VERTICAL_BOTTOM_LEFT;
            }
            if (anchorRect.centerX() < screenSize.x * 3 / 4) {
                return isTop ? AnchorPosition.VERTICAL_TOP_CENTER : AnchorPosition.VERTICAL_BOTTOM_CENTER;
            }
            return isTop ? AnchorPosition.VERTICAL_TOP_RIGHT : AnchorPosition.VERTICAL_BOTTOM_RIGHT;
        }
        boolean isLeft = anchorRect.centerX() < screenSize.x / 2;
        if (count >= 3) {
            // With screenSize.y 900, centers at 300 or less are top and 600 or more are bottom.
            if (anchorRect.centerY() <= screenSize.y / 3) {
                return isLeft ? AnchorPosition.HORIZONTAL_LEFT_TOP : AnchorPosition.HORIZONTAL_RIGHT_TOP;
            }
            if (anchorRect.centerY() >= screenSize.y * 2 / 3) {
                return isLeft ? AnchorPosition.HORIZONTAL_LEFT_BOTTOM : AnchorPosition.HORIZONTAL_RIGHT_BOTTOM;
            }
        }
        return isLeft ? AnchorPosition.HORIZONTAL_LEFT_CENTER : AnchorPosition.HORIZONTAL_RIGHT_CENTER;
    }

    /**
     * The arrow half-width offsets the origin so the arrow tip lands on the anchor center; an
     * unknown ordinal leaves the origin at 0,0.
     */
    public static Point getPopupOrigin(AnchorPosition position, Rect anchorRect, Point popupSize, Point arrowSize) {
        Point origin = new Point();
        int half = arrowSize.x / 2;
        // Cases follow the declaration order of AnchorPosition
        switch (position.ordinal()) {
            case 0:
                origin.set(anchorRect.centerX(), anchorRect.centerY() - half);
                break;
            case 1:
                origin.set(anchorRect.centerX() - popupSize.x / 2, anchorRect.centerY() - half);
                break;
            case 2:
                origin.set(half * 2 + (anchorRect.centerX() - popupSize.x), anchorRect.centerY() - half);
                break;
            case 3:
                origin.set(anchorRect.centerX(), anchorRect.centerY() - popupSize.y);
                break;
            case 4:
                origin.set(anchorRect.centerX() - popupSize.x / 2, anchorRect.centerY() - popupSize.y);
                break;
            case 5:
                origin.set(half * 2 + (anchorRect.centerX() - popupSize.x), anchorRect.centerY() - popupSize.y);
                break;
            case 6:
                origin.set(anchorRect.centerX() - half, anchorRect.centerY() - half * 2);
                break;
            case 7:
                origin.set(anchorRect.centerX() - half, anchorRect.centerY() - popupSize.y / 2);
                break;
            case 8:
                origin.set(anchorRect.centerX() - half, half * 2 + (anchorRect.centerY() - popupSize.y));
                break;
            case 9:
                origin.set(anchorRect.centerX() - popupSize.x - half, anchorRect.centerY() - half * 2);
                break;
            case 10:
                origin.set(anchorRect.centerX() - popupSize.x - half, anchorRect.centerY() - popupSize.y / 2);
                break;
            case 11:
                origin.set(anchorRect.centerX() - popupSize.x - half, half * 2 + (anchorRect.centerY() - popupSize.y));
                break;
            default:
                break;
        }
        // Keep the origin inside the screen
        origin.set(Math.max(0, origin.x), Math.max(0, origin.y));
        return origin;
    }

    /**
     * Only an exact class match counts, not a subclass; null entries and cleared references are
     * skipped.
     */
    public static UuidReference findReferenceOfClass(Class<?> cls, ArrayList<UuidReference> arrayList) {
        for (UuidReference next : arrayList) {
            Object obj = next != null ? next.get() : null;
            if (obj == null) {
                continue;
            } else if (obj.getClass().equals(cls)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Removes only the first entry whose uuid matches; a null entry in the list throws on uuid
     * access.
     */
    public static void removeByUuid(UUID uuid, ArrayList<UuidReference> arrayList) {
        UuidReference uuidReference = null;
        Iterator it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            UuidReference uuidReference2 = (UuidReference) it.next();
            if (uuidReference2.uuid.equals(uuid)) {
                uuidReference = uuidReference2;
                break;
            }
        }
        if (uuidReference != null) {
            arrayList.remove(uuidReference);
        }
    }

    /**
     * An empty name becomes "playlist"; characters not allowed in file names become "_", e.g.
     * "a/b:c" gives "a_b_c.m3u8".
     */
    public static String toPlaylistFileName(String str) {
        String str2 = "playlist";
        if (!TextUtils.isEmpty(str)) {
            str2 = str.trim();
        }
        // A name made only of spaces trims to "" and yields ".m3u8".
        String replaceAll = str2.replaceAll("[\\\\/:*?\"<>|]", "_");
        return StringUtils.concat(replaceAll, ".m3u8");
    }

    /**
     * Returns the number of tracks written; a null list writes nothing and returns 0, and any
     * failure is logged with the count so far returned.
     */
    public static int writeM3uPlaylist(Context context, TrackList trackList, OutputStream outputStream) {
        BufferedWriter bufferedWriter;
        int i = 0;
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        if (trackList != null) {
            try {
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                bufferedWriter.write("#EXTM3U");
                bufferedWriter.write("\r\n");
                // Iterates over a copy so concurrent edits to the list cannot break the loop.
                Iterator it = new ArrayList<>(trackList).iterator();
                while (it.hasNext()) {
                    Song song = (Song) it.next();
                    if (song != null) {
                        String a = TrackPathResolver.getPath(context, song);
                        if (TextUtils.isEmpty(a)) {
                            Object[] objArr = {song};
                            ErrorLogger.logger.warn("Playlist export: skipping track with no resolvable path: %s", objArr);
                        } else {
                            bufferedWriter.write("#EXTINF:");
                            long j = song.dateModified;
                            // The EXTINF duration field holds dateModified converted to seconds,
                            // e.g. 1500 becomes 2; zero or negative gives -1.
                            bufferedWriter.write(String.valueOf(j > 0 ? Math.round(((double) j) / 1000.0d) : -1));
                            bufferedWriter.write(",");
                            String str = song.artist;
                            String str2 = song.title;
                            // The title is "artist - title" when both exist, otherwise whichever
                            // is present, otherwise empty.
                            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
                                if (!TextUtils.isEmpty(str2)) {
                                    str = str2;
                                } else if (TextUtils.isEmpty(str)) {
                                    str = "";
                                }
                            } else {
                                str = str + " - " + str2;
                            }
                            bufferedWriter.write(str);
                            bufferedWriter.write("\r\n");
                            // Paths under the public Music folder are written relative to it
                            String str3 = absolutePath;
                            if (!(TextUtils.isEmpty(str3) || TextUtils.isEmpty(a))) {
                                // With a Music folder of "/sdcard/Music", a path
                                // "/sdcard/Music/a.mp3" is written as "a.mp3"; other paths stay
                                // absolute.
                                String str4 = absolutePath.endsWith("/") ? str3 : str3 + "/";
                                if (a.startsWith(str4)) {
                                    a = a.substring(str4.length());
                                }
                            }
                            bufferedWriter.write(a);
                            bufferedWriter.write("\r\n");
                            i++;
                        }
                    }
                }
                // Flushes without closing, so the caller keeps ownership of the stream.
                bufferedWriter.flush();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return i;
    }

    @Override // factory.InstanceFactory
    public Object newInstance() {
        return new RegistrableImpl();
    }

    @Override // remote.RequestHandler
    public void execute(Object obj, Object obj2) {
        try {
            ServiceClient serviceClient = (AppSetServiceClient) obj;
            AppSetIdCallback appSetIdCallback = (AppSetIdCallback) obj2;
            AppSetServiceProxy appSetServiceProxy = (AppSetServiceProxy) serviceClient.getService();
            // Wire order must match the remote interface: token, presence flag 1, the parcelable,
            // then the callback binder.
            StringPairParcel stringPairParcel = new StringPairParcel(null, null);
            Parcel parcelObtain = Parcel.obtain();
            parcelObtain.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
            int i = Constants.version;
            parcelObtain.writeInt(1);
            stringPairParcel.writeToParcel(parcelObtain, 0);
            parcelObtain.writeStrongBinder(new AppSetIdCallbackImpl(appSetIdCallback));
            Parcel parcelObtain2 = Parcel.obtain();
            try {
                // readException rethrows any error the remote side reported; both parcels are
                // recycled on every path.
                appSetServiceProxy.binder.transact(1, parcelObtain, parcelObtain2, 0);
                parcelObtain2.readException();
            } finally {
                parcelObtain.recycle();
                parcelObtain2.recycle();
            }
        } catch (Throwable th) {
            // Checked exceptions pass through unchanged instead of being wrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
