/*
 * Runs a small HTTP server: serve accepts three exact paths, requires the key parameter to equal
 * the stored key, and finds the requested id in the shared playback queue. Audio goes to
 * serveFile, which answers one byte range from a local file; covers go to serveCover at 384 or 128
 * pixels. A ResponseException becomes a plain-text reply with its status, and any other exception
 * is logged before serve returns null.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Size;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import app.cache.ImageSize;
import app.files.FilePathUtils;
import app.services.PlaybackQueue;
import fi.iki.elonen.NanoHTTPD;
import logging.ErrorLogger;
import telvavio.ArtworkLoader;
import media.model.Song;
import tracks.TrackList;

/**
 * Serves audio and cover art of queued tracks over HTTP, guarded by an access key.
 */
public final class TrackHttpHandler extends NanoHTTPD {

    /**
     * If this is null or empty no request can pass, because an empty key parameter is rejected
     * first.
     */
    public final String key;
    public final Context context;

    public TrackHttpHandler(final int port, final Context context, final String key) {
        super(port);
        this.context = context;
        this.key = key;
    }

    /**
     * Matches by lowercase extension, so "Song.FLAC" gives audio/flac; null, an unknown extension
     * or none at all fall back to audio/mpeg.
     */
    public static String guessMimeType(final String filename) {
        final String lower = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (lower.endsWith(".wav")) {
            return "audio/wav";
        }
        if (lower.endsWith(".flac")) {
            return "audio/flac";
        }
        if (lower.endsWith(".ogg") || lower.endsWith(".oga")) {
            return "audio/ogg";
        }
        if (lower.endsWith(".opus")) {
            return "audio/opus";
        }
        if (lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".mp4")) {
            return "audio/mp4";
        }
        if (lower.endsWith(".wma")) {
            return "audio/x-ms-wma";
        }
        return "audio/mpeg";
    }

    public static Response serveFile(final IHTTPSession session, final File file) throws IOException, ResponseException {
        if (!file.exists() || !file.isFile()) {
            throw new ResponseException(Response.Status.NOT_FOUND, Response.Status.NOT_FOUND.getDescription());
        }
        final String mimeType = guessMimeType(file.getName());
        final long fileLength = file.length();
        long start = 0;
        // End is inclusive, so a 1000-byte file spans 0 to 999 by default; an empty file gives end
        // -1 and a content length of 0.
        long end = fileLength - 1;
        boolean rangeRequest = false;

        final String rangeHeader = session.getHeaders().get("range");
        if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
            rangeRequest = true;
            final String rangeSpec = rangeHeader.substring("bytes=".length());
            // Only one range is understood: "bytes=0-99,200-299" leaves the end side as
            // "99,200-299", which fails to parse, so the reply runs from 0 to the last byte.
            final int dash = rangeSpec.indexOf('-');
            if (dash >= 0) {
                try {
                    final String startStr = rangeSpec.substring(0, dash).trim();
                    final String endStr = rangeSpec.substring(dash + 1).trim();
                    if (!startStr.isEmpty()) {
                        // Either side may be blank. "bytes=500-" reads from 500 to the end, and
                        // "bytes=-500" reads the last 500 bytes.
                        start = Long.parseLong(startStr);
                        if (!endStr.isEmpty()) {
                            end = Long.parseLong(endStr);
                        }
                    } else if (!endStr.isEmpty()) {
                        // For a 1000-byte file "bytes=-300" gives start 700 and end 999; a suffix
                        // longer than the file goes negative and is clamped to 0 below.
                        start = fileLength - Long.parseLong(endStr);
                    }
                } catch (NumberFormatException ignore) {
                    // Malformed range end – serve through the last byte
                    end = fileLength - 1;
                }
            }
            if (start < 0) {
                start = 0;
            }
            if (end > fileLength - 1) {
                end = fileLength - 1;
            }
            // For example "bytes=2000-" on a 1000-byte file leaves start 2000 above end 999, and
            // the whole file is sent, still with status 206.
            if (start > end) {
                // Unsatisfiable start – begin at the first byte
                start = 0;
            }
        }

        final long contentLength = end - start + 1;
        final FileInputStream fis = new FileInputStream(file);
        // Skip to the start offset
        long skipped = 0;
        while (skipped < start) {
            final long s = fis.skip(start - skipped);
            if (s <= 0) {
                break;
            }
            skipped += s;
        }

        // 206 is chosen whenever the header starts with "bytes=", even if no dash was found and
        // the full file is sent.
        final Response.Status status = rangeRequest ? Response.Status.PARTIAL_CONTENT
                : Response.Status.OK;
        final Response response = newFixedLengthResponse(status, mimeType, fis, contentLength);
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Access-Control-Allow-Origin", "*");
        if (rangeRequest) {
            // For start 700 and end 999 of 1000 bytes this reads "bytes 700-999/1000".
            response.addHeader("Content-Range", new StringBuilder()
                    .append("bytes ")
                    .append(start)
                    .append("-")
                    .append(end)
                    .append("/")
                    .append(fileLength)
                    .toString());
        }
        return response;
    }

    /**
     * Loads a square image of dimensionPx on each side without caching, encodes it as PNG in
     * memory and replies with its exact byte count; no image gives 404.
     */
    public static Response serveCover(final Song song, final int dimensionPx) throws ResponseException {
        final Bitmap bitmap = ArtworkLoader.loadArtwork(song, new Size(dimensionPx, dimensionPx), ImageSize.Uncached);
        if (bitmap == null) {
            throw new ResponseException(Response.Status.NOT_FOUND, Response.Status.NOT_FOUND.getDescription());
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        final byte[] bytes = baos.toByteArray();
        final Response response = newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }

    @Override
    public final Response serve(final IHTTPSession session) {
        final String uri = session.getUri();
        ErrorLogger.log(new StringBuilder().append("serve url = ").append(uri).toString());
        ErrorLogger.log(new StringBuilder().append("serve method = ").append(session.getMethod()).toString());
        ErrorLogger.log("AAA serve called ");
        ErrorLogger.log("AAA serve uri = %s", uri);
        ErrorLogger.log("AAA serve method = %s", session.getMethod());
        try {
            // The path must equal one of the three strings exactly, so "/audio/track/" or any
            // other path gets 405; the HTTP method itself is never checked.
            if (TextUtils.isEmpty(uri)
                    || Arrays.asList("/audio/track", "/cover/track", "/cover/icon/track").stream()
                    .noneMatch(s -> s.equals(uri))) {
                throw new ResponseException(Response.Status.METHOD_NOT_ALLOWED,
                        Response.Status.METHOD_NOT_ALLOWED.getDescription());
            }
            final String key = session.getParms().getOrDefault("key", null);
            if (TextUtils.isEmpty(key) || !key.equals(this.key)
            ) {
                throw new ResponseException(Response.Status.NOT_ACCEPTABLE,
                        Response.Status.NOT_ACCEPTABLE.getDescription());
            }

            // The queue is shared static state read once here; when it is null every request with
            // a valid key gets 404.
            final TrackList queue = PlaybackQueue.queue;
            if (queue != null) {
                final long id;
                try {
                    // A missing id defaults to "0", so it only finds a song whose mediaId is 0;
                    // text that is not a number becomes 404.
                    final String idStr = session.getParms().getOrDefault("id", "0");
                    id = Long.parseLong(java.util.Objects.requireNonNull(idStr));
                } catch (Exception e) {
                    throw new ResponseException(Response.Status.NOT_FOUND, Response.Status.NOT_FOUND.getDescription());
                }

                final Song song = queue.stream()
                        .filter(new TrackIdPredicate(id))
                        .findFirst()
                        .orElse(null);

                if (song == null) {
                    throw new ResponseException(Response.Status.NOT_FOUND, Response.Status.NOT_FOUND.getDescription());
                }
                if (uri.equals("/audio/track")) {
                    String rootPath = song.uri;
                    // An empty stored path is resolved from the content URI; if that gives null,
                    // new File throws and the catch below logs it, returning null.
                    if (TextUtils.isEmpty(rootPath)) {
                        rootPath = FilePathUtils.getPathFromUri(context, song.getContentUri(), true, null);
                    }
                    return serveFile(session, new File(rootPath));
                } else if (uri.equals("/cover/track")) {
                    return serveCover(song, 384);
                } else if (uri.equals("/cover/icon/track")) {
                    return serveCover(song, 128);
                }
            } else {
                throw new ResponseException(Response.Status.NOT_FOUND, Response.Status.NOT_FOUND.getDescription());
            }
        } catch (final ResponseException rex) {
            ErrorLogger.log(rex);
            // The body is the exception's message, which for every status thrown in this class is
            // the status description.
            return newFixedLengthResponse(rex.getStatus(), MIME_PLAINTEXT, rex.getMessage());
        } catch (final Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

}
