/*
 * Holds the string rules used by the comparators, the dispatcher that maps a sorting type to a
 * comparator or a shuffle and sorts the list in place, and the lazy resolution of a song's content
 * URI to a file path. Comparators call resolveFilePath during sorting, so sorting can fill in
 * Song.uri and run content queries as a side effect.
 */
package app.media.sort;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import app.model.PlaylistSortingType;
import app.settings.SettingsPrefs;
import logging.ErrorLogger;
import tracks.TrackList;
import media.model.Song;

public final class MediaSortUtils {

    /**
     * Both strings are lowercased with Locale.ROOT so the order does not change with the device
     * language; "The Beatles" against "abba" compares "beatles" to "abba" and returns a positive
     * value. A null argument throws.
     */
    public static int compareIgnoringArticles(String string1, String string2) {
        String s1 = string1.toLowerCase(Locale.ROOT);
        String s2 = string2.toLowerCase(Locale.ROOT);

        //preferences for ignoring articles
        if (!SettingsPrefs.ignoreArticlesLoaded) {
            // The preference is read once and cached in SettingsPrefs, defaulting to true, so a
            // later change only takes effect if ignoreArticlesLoaded is cleared.
            SettingsPrefs.ignoreArticles = SettingsPrefs.preferences.getBoolean("IgnoreArticles", true);
            SettingsPrefs.ignoreArticlesLoaded = true;
        }

        if (SettingsPrefs.ignoreArticles) {
            return stripArticles(s1).compareTo(stripArticles(s2));
        } else {
            return s1.compareTo(s2);
        }
    }

    public static Long getLastModified(String filePath) {
        try {
            File file = new File(filePath);
            // File.lastModified gives 0 for a file that doesn't exist, and a null path throws and
            // is logged here, so both cases yield 0.
            return file.lastModified();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return 0L;
    }

    /**
     * Removes one leading article, so "the band" compares as "band" while "banana split" keeps
     * its inner "a ".
     */
    public static String stripArticles(String string) {
        // The checks run in this order and stop at the first match, so "an apple" loses "an "
        // rather than "a ". A bare "a" without a trailing space is kept.
        String[] articles = {"the ", "an ", "a "};

        for (String article: articles) {
            if (string.startsWith(article)) {
                // The trim also removes any extra spaces after the article, so "the  band" becomes
                // "band".
                string = string.substring(article.length()).trim();
                break;
            }
        }

        return string;
    }

    public static void sortSongs(Context context, PlaylistSortingType sortingType, final TrackList songs) {
        // cases follow the declaration order of PlaylistSortingType
        switch (sortingType.ordinal()) {
            case 0:
                // Collections.sort is stable, so songs that compare equal keep their earlier
                // relative order.
                Collections.sort(songs, new OrderIdComparator());
                break;

            case 1:
                Collections.sort(songs, new AlbumTrackComparator());
                break;

            case 2:
                Collections.sort(songs, new TitleComparator());
                break;

            case 3:
                Collections.sort(songs, new YearComparator());
                break;

            case 4:
                Collections.sort(songs, new AlbumComparator());
                break;

            case 5:
                Collections.sort(songs, new LastModifiedComparator());
                break;

            case 6:
                Collections.sort(songs, new FileNameComparator(context));
                break;

            case 7:
                Collections.sort(songs, new PathComparator(context));
                break;

            case 8:
                Collections.sort(songs, new ParentPathComparator(context));
                break;

            case 9:
                Collections.sort(songs, new LastModifiedComparator());
                break;

            case 10:
                Collections.sort(songs, new LastModifiedDescComparator(context));
                break;

            case 11:
                Collections.sort(songs, new LastModifiedAscComparator(context));
                break;

            case 12:
                // A new Random on each call gives a different order each time.
                Collections.shuffle(songs, new Random());
                break;
        }
    }

    public static void sortByCurrentMode(Context context, TrackList songs) {
        // The setting is read again on every call, so a changed mode applies to the next sort.
        PlaylistSortingType sortingType = SettingsPrefs.getPlaylistSortingType();

        sortSongs(context, sortingType, songs);
    }

    public static void resolveFilePath(Context context, Song song) {
        // Only a null or empty uri is resolved. The result is stored on the song, so later
        // comparisons skip the query unless resolution gave null.
        if (TextUtils.isEmpty(song.uri)) {
            Uri uri = song.getContentUri();
            String filePath = null;

            String selection = null;
            String[] selectionArgs = null;

            if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");

                    // A document id such as "primary:Music/x.mp3" becomes the external storage
                    // directory plus "/Music/x.mp3"; the volume part before the colon is dropped.
                    song.uri = Environment.getExternalStorageDirectory() + "/" + split[1];
                    return;
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                    String id = DocumentsContract.getDocumentId(uri);

                    // The id is parsed as a long outside any try, so a non-numeric id throws out
                    // of this method.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    // For an id such as "audio:42", the type picks the media collection and the
                    // query below selects row _id 42. An unknown type keeps the document URI but
                    // still applies that selection.
                    String type = split[0];

                    if ("image".equals(type)) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    selection = "_id=?";
                    selectionArgs = new String[] {split[1] };
                }
            }

            if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {

                final String[] column = { MediaStore.MediaColumns.DATA};
                try {
                    // Only the DATA column of the first row is read. A failed query is logged and
                    // leaves filePath null.
                    Cursor cursor = context.getContentResolver().query(uri, column, selection, selectionArgs, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(column[0]);
                        if (cursor.moveToFirst()) {
                            filePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }
                } catch (Exception exception) {
                    String msg = "Exception was thrown on attempt to get real path by URI from MediaStore, uri = %s";

                    ErrorLogger.log(exception, msg, uri.getPath());
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // Any scheme other than content or file leaves filePath null.
                filePath = uri.getPath();
            }

            song.uri = filePath;
        }
    }
}
