/*
 * Turns content and file URIs into local filesystem paths, and manages files copied into the app's
 * private files directory. getPathFromUri picks a strategy from the URI's authority and scheme. It
 * can rebuild a storage path from the document id, read the provider's _data column through
 * queryDataColumn, or stream the content into a local file with copyUriToFile. copyUriToFile
 * checks the copied byte count against the provider's reported size and removes partial output.
 * containsAnyFile, deleteRecursively and deleteQuietly support pruning copied files against a set
 * of kept paths.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;

import app.text.StringUtils;
import logging.ErrorLogger;

public final class FilePathUtils {

   /**
    * Walks dir depth-first and returns true on the first regular file whose getPath() string is in
    * validPaths; directories themselves never match. Paths are compared as exact strings, so the
    * stored ones must be built the same way, e.g. filesDir + "/imported/a/b.jpg". A dir that
    * listFiles cannot read counts as containing nothing.
    */
   public static boolean containsAnyFile(File dir, HashSet<String> validPaths) {
       File[] children = dir.listFiles();
       if (children == null) return false;
       for (File child : children) {
           if (child.isDirectory()) {
               if (containsAnyFile(child, validPaths)) return true;
           } else {
               if (validPaths.contains(child.getPath())) return true;
           }
       }
       return false;
   }

   /**
    * Copies the content behind uri into filesDir/subDir, or into filesDir itself when subDir is
    * empty, naming the file after the provider's display name. Returns the new file's path, or
    * null on any failure. An existing file of the same name is overwritten, and subDir must not be
    * null because equals is called on it.
    */
   public static String copyUriToFile(Context context, Uri uri, String subDir) {
       long sizeFromCursor;
       String displayName = null;
       // A size of -1 means unknown and turns off the completeness check after copying; it is used
       // when there is no cursor, no row, no _size column or a null size.
       Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
       if (cursor != null) {
           try {
               if (cursor.moveToFirst()) {
                   int nameIndex = cursor.getColumnIndex("_display_name");
                   int sizeIndex = cursor.getColumnIndex("_size");
                   displayName = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                   sizeFromCursor = (sizeIndex < 0 || cursor.isNull(sizeIndex)) ? -1L : cursor.getLong(sizeIndex);
               } else {
                   sizeFromCursor = -1;
               }
           } catch (Throwable e) {
               // The cursor is closed here only on failure; on the normal path it is closed once,
               // after the block.
               cursor.close();
               throw e;
           }
       } else {
           sizeFromCursor = -1;
       }
       if (cursor != null) {
           cursor.close();
       }
       if (TextUtils.isEmpty(displayName)) {
           ErrorLogger.logger.warn("Cannot resolve display name for uri %s", new Object[]{uri});
           return null;
       }
       // Only the last path segment of the display name is kept, so a name such as "a/b/photo.jpg"
       // becomes "photo.jpg".
       displayName = new File(displayName).getName();
       // After stripping, an empty name, "." or ".." would point at the directory itself or its
       // parent, so these are rejected.
       if (displayName.isEmpty() || ".".equals(displayName) || "..".equals(displayName)) {
           ErrorLogger.logger.warn("Cannot resolve display name for uri %s", new Object[]{uri});
           return null;
       }
       File file;
       if (!subDir.equals("")) {
           File dir = new File(context.getFilesDir() + "/" + subDir);
           if (!dir.exists()) {
               // mkdirs also creates missing parents, such as "imported" for a subDir of
               // "imported/x".
               dir.mkdirs();
           }
           file = new File(dir, displayName);
       } else {
           file = new File(context.getFilesDir() + "/" + displayName);
       }
       long copied;
       // The output file is opened before input is checked for null, so an empty file may already
       // exist; it is removed when openInputStream returns null.
       try (InputStream input = context.getContentResolver().openInputStream(uri);
            FileOutputStream output = new FileOutputStream(file)) {
           if (input == null) {
               deleteQuietly(file);
               return null;
           }
           // Copies in 64 KiB chunks and counts the bytes, so the total can be compared with the
           // reported size afterwards.
           byte[] buffer = new byte[65536];
           copied = 0;
           while (true) {
               int read = input.read(buffer);
               if (read == -1) {
                   break;
               }
               output.write(buffer, 0, read);
               copied += read;
           }
           output.flush();
       } catch (Exception e) {
           ErrorLogger.log(e);
           // Any I/O failure removes the partial file, so a truncated copy is not returned as a
           // path.
           deleteQuietly(file);
           return null;
       }
       // Only a short copy is rejected; more bytes than reported is accepted. Example: with _size
       // 1000, copying 800 bytes deletes the file and returns null, while copying 1200 returns the
       // path.
       if (sizeFromCursor >= 0 && copied < sizeFromCursor) {
           ErrorLogger.logger.warn("Incomplete copy for %s: expected %d bytes, got %d", new Object[]{displayName, Long.valueOf(sizeFromCursor), Long.valueOf(copied)});
           deleteQuietly(file);
           return null;
       }
       return file.getPath();
   }


   /**
    * Deletes the children depth-first before the directory itself, because File.delete fails on a
    * non-empty directory. It stops at the first child that cannot be deleted and returns false,
    * and deletions already made stay in place. A missing file returns false from delete.
    */
   public static boolean deleteRecursively(File file) {
       if (file.exists() && file.isDirectory()) {
           String[] names = file.list();
           for (int i = 0; i < names.length; i++) {
               if (!deleteRecursively(new File(file, names[i]))) {
                   return false;
               }
           }
       }
       return file.delete();
   }

   /**
    * Best-effort delete: the result of delete is ignored and exceptions are only logged, so
    * callers cannot tell whether the file is gone. It removes a single file or an empty directory,
    * not a directory tree.
    */
   public static void deleteQuietly(File file) {
       try {
           if (file.exists()) {
               file.delete();
           }
       } catch (Exception e) {
           ErrorLogger.log(e);
       }
   }

   /**
    * Any exception is reported as false rather than thrown, so the chained candidate checks in
    * getPathFromUri need no handling of their own.
    */
   public static boolean fileExists(String path) {
       try {
           return new File(path).exists();
       } catch (Exception e) {
           return false;
       }
   }

   /**
    * Returns the _data column of the first row matching selection, or null when the provider
    * returns no cursor or no rows. A provider without a _data column makes getColumnIndexOrThrow
    * throw IllegalArgumentException. That exception reaches the caller after the cursor is closed,
    * and getPathFromUri catches it to move on to its next base URI.
    */
   public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
       Cursor cursor = null;
       String path;
       try {
           cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
           if (cursor == null || !cursor.moveToFirst()) {
               path = null;
           } else {
               path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
           }
       } catch (Throwable e) {
           if (cursor != null) {
               cursor.close();
           }
           throw e;
       }
       if (cursor != null) {
           cursor.close();
       }
       return path;
   }

   /**
    * Written only by the pre-API-23 downloads branch of getPathFromUri and read right after; as a
    * shared static it holds the last value from whichever call set it.
    */
   public static Uri publicDownloadsUri;

   
   /**
    * Resolves uri to a filesystem path or returns null, trying branches by authority first and
    * then by content or file scheme. allowCopy lets generic content URIs be copied into
    * filesDir/imported, plus subFolder when it is non-empty.
    */
   @SuppressLint({"NewApi"})
   public static String getPathFromUri(Context context, Uri uri, boolean allowCopy, String subFolder) {
       int sdkInt = Build.VERSION.SDK_INT;
       Cursor cursor = null;
       if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
           // Document ids here have the form volume:relative path. Example: "primary:DCIM/a.jpg"
           // gives split[0] "primary" and relativePath "/DCIM/a.jpg".
           String[] split = DocumentsContract.getDocumentId(uri).split(":");
           String relativePath = "/" + split[1];
           String externalStorageDirectory;
           // Candidates are tried in order and the first that exists is kept: the primary external
           // storage directory (only for volume "primary"), then /storage/<volume>, then the
           // SECONDARY_STORAGE and EXTERNAL_STORAGE environment variables, each joined with
           // relativePath.
           if (!"primary".equalsIgnoreCase(split[0]) || !fileExists(externalStorageDirectory = Environment.getExternalStorageDirectory() + relativePath)) {
               externalStorageDirectory = "/storage/" + split[0] + relativePath;
               if (!fileExists(externalStorageDirectory)) {
                   externalStorageDirectory = System.getenv("SECONDARY_STORAGE") + relativePath;
                   if (!fileExists(externalStorageDirectory)) {
                       externalStorageDirectory = System.getenv("EXTERNAL_STORAGE") + relativePath;
                       fileExists(externalStorageDirectory);
                   }
               }
           }
           // If no candidate exists, this branch ends in the final null.
           if (fileExists(externalStorageDirectory)) {
               return externalStorageDirectory;
           }
       } else {
           if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
               // On API 23 and above the display name is first joined to the public Download
               // folder, without checking that the file exists. Example: "report.pdf" gives
               // <external storage>/Download/report.pdf.
               if (sdkInt >= 23) {
                   String downloadPath = null;
                   try {
                       cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                       if (cursor != null && cursor.moveToFirst()) {
                           String string = cursor.getString(0);
                           downloadPath = Environment.getExternalStorageDirectory().toString() + "/Download/" + string;
                       }
                   } catch (Throwable e) {
                       if (cursor != null) {
                           cursor.close();
                       }
                       throw e;
                   }
                   if (!TextUtils.isEmpty(downloadPath)) {
                       cursor.close();
                       return downloadPath;
                   }
                   if (cursor != null) {
                       cursor.close();
                   }
                   // Without a display name the document id decides the path. A "raw:" prefix
                   // carries the path directly; otherwise the id is a numeric row id looked up
                   // under each downloads base URI in turn.
                   String documentId = DocumentsContract.getDocumentId(uri);
                   if (!TextUtils.isEmpty(documentId)) {
                       if (documentId.startsWith("raw:")) {
                           return documentId.replaceFirst("raw:", "");
                       }
                       String[] downloadUris = {"content://downloads/public_downloads", "content://downloads/my_downloads"};
                       for (String downloadUri : downloadUris) {
                           try {
                               // The next base uri is tried when this one is unknown or has no
                               // matching row.
                               String path = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse(downloadUri), Long.valueOf(documentId)), null, null);
                               if (path != null) {
                                   return path;
                               }
                           } catch (NumberFormatException e) {
                               // A non-numeric id is read from the URI path instead, with a
                               // leading /document/raw: or raw: removed.
                               return uri.getPath().replaceFirst("^/document/raw:", "").replaceFirst("^raw:", "");
                           } catch (IllegalArgumentException e) {
                           }
                       }
                   }
               } else {
                   // Before API 23 only the public downloads base URI is tried, and a non-numeric
                   // id yields no path from this branch.
                   String documentId = DocumentsContract.getDocumentId(uri);
                   if (documentId.startsWith("raw:")) {
                       return documentId.replaceFirst("raw:", "");
                   }
                   try {
                       // The result is kept in a static field, which is cleared if this parse
                       // fails.
                       publicDownloadsUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                   } catch (NumberFormatException e) {
                       publicDownloadsUri = null;
                       e.printStackTrace();
                   }
                   if (publicDownloadsUri != null) {
                       return queryDataColumn(context, publicDownloadsUri, null, null);
                   }
               }
           }
           // Downloads URIs that found no path also reach this point. They fail this check and the
           // next one, so they end in the generic content handling below.
           if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
               // Media document ids look like type:id. Example: "image:42" queries the images
               // table with _id=42; a type other than image, video or audio returns null.
               String[] split = DocumentsContract.getDocumentId(uri).split(":");
               String type = split[0];
               Uri contentUri = "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
               if (contentUri == null) {
                   return null;
               }
               return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
           } else if ("com.whatsapp.provider.media".equals(uri.getAuthority())) {
               // For this media provider authority no path lookup is tried; the content is always
               // copied under a fixed subfolder of the files directory.
               return copyUriToFile(context, uri, "whatsapp");
           } else {
               if ("content".equalsIgnoreCase(uri.getScheme())) {
                   if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                       // For this photos provider authority the last path segment is returned
                       // without any lookup.
                       return uri.getLastPathSegment();
                   }
                   String folder = "imported";
                   // On API 29 and above with allowCopy, a copy is always made and the _data
                   // column is not consulted.
                   if (allowCopy && Build.VERSION.SDK_INT >= 29) {
                       if (!TextUtils.isEmpty(subFolder)) {
                           folder = StringUtils.concat("imported/", subFolder);
                       }
                       return copyUriToFile(context, uri, folder);
                   }
                   String dataPath = null;
                   try {
                       // A failed _data query is ignored, so the copy fallback below can still
                       // run.
                       dataPath = queryDataColumn(context, uri, null, null);
                   } catch (Exception e) {
                   }
                   if (!TextUtils.isEmpty(dataPath)) {
                       return dataPath;
                   }
                   // Without allowCopy, a content URI that has no _data value ends with null,
                   // because the file-scheme check below does not match it.
                   if (allowCopy) {
                       try {
                           if (!TextUtils.isEmpty(subFolder)) {
                               folder = "imported/" + subFolder;
                           }
                           return copyUriToFile(context, uri, folder);
                       } catch (Exception e) {
                           return null;
                       }
                   }
               }
               if ("file".equalsIgnoreCase(uri.getScheme())) {
                   return uri.getPath();
               }
           }
       }
       return null;
   }
}
