package com.syterel.mediaservice.MediaPlayer.Engine;

import logging.ErrorLogger;

/**
 * Transcodes WMA audio to WAV through the bundled native libraries.
 */
public final class WmaTranscoder {

    public static final boolean librariesLoaded;

    static {
        // Dependencies load first, so a failure at any step leaves later libraries unloaded and
        // the flag false.
        boolean ok;
        try {
            System.loadLibrary("avutil");
            System.loadLibrary("swresample");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("wmatranscode");
            ok = true;
        } catch (Throwable e) {
            ErrorLogger.log(e, "WmaTranscoder: native libraries failed to load");
            ok = false;
        }
        librariesLoaded = ok;
    }

    /**
     * Transcodes a WMA audio file to a WAV file.
     *
     * @param inputPath  path to the source file
     * @param outputPath path where the WAV will be written
     * @return true if the native transcoder reported success
     */
    public static boolean transcodeToWav(String inputPath, String outputPath) {
        // Returns false without touching the native method, which would not be linked if loading
        // failed.
        if (!librariesLoaded) return false;
        try {
            int result = nativeTranscodeToWav(inputPath, outputPath);
            // Only a native result of zero counts as success; any other code is treated as
            // failure.
            return result == 0;
        } catch (Throwable e) {
            ErrorLogger.log(e, "WmaTranscoder: transcode failed for %s", inputPath);
            return false;
        }
    }

    private static native int nativeTranscodeToWav(String inputPath, String outputPath);
}
