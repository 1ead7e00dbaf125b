/*
 * Builds the cassette label text from the current song according to the label-content setting,
 * then sets the shared text paint's size and typeface to suit the characters in that text.
 * setSongInfo chains to the base class to store the song and then rebuilds the label, so both stay
 * in step. Every text size set here is derived from the inherited scale, so scale should already
 * have been computed by a measure pass, or the size comes out as zero.
 */
package app.cassette.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.syterel.compactcassetteplayer.App;

import app.enums.LabelContent;
import settings.AppSettings;
import media.model.Song;

public abstract class LabelledPlayerView extends BitmapPlayerView {

    public String cassetteLabel;

    public String getCassetteLabel() { return cassetteLabel; }

    public void setCassetteLabel(Song music) {
        // Starts empty, so a null song, or a content setting that none of the branches match,
        // leaves an empty label.
        cassetteLabel = "";
        if (music != null) {
            // The setting is read on each call, so the label follows whatever content choice is
            // current when the song is set.
            LabelContent content = AppSettings.getLabelContent();
            if (content == LabelContent.Song) {
                cassetteLabel = music.title;
            } else if (content == LabelContent.Album) {
                cassetteLabel = music.album;
            } else if (content == LabelContent.ArtistAndYear) {
                cassetteLabel = music.artist;
                // A year of 0 is treated as unknown and adds no suffix.
                if (music.year != 0) {
                    // two-digit year with a leading apostrophe
                    String shortYear = String.valueOf((byte) (music.year % 100));
                    cassetteLabel = cassetteLabel + " '" + (shortYear.length() == 1 ? "0".concat(shortYear) : shortYear);
                }
            } else if (content == LabelContent.ArtistAndSong) {
                cassetteLabel = music.artist + " - " + music.title;
            } else if (content == LabelContent.ArtistAndAlbum) {
                cassetteLabel = music.artist + " - " + music.album;
            }
        }
        // Drops the cached title and subtitle rectangles that belonged to the previous label.
        cachedTitleBitmap = null;
        cachedSubtitleBitmap = null;
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        // For a null or blank label the paint keeps the size and typeface it already had.
        // Otherwise each loop below scans for characters in one set of code-point ranges, and the
        // first set that any character matches wins and returns. A label mixing characters from
        // several sets is therefore sized by the earliest set tested.
        if (cassetteLabel != null && !cassetteLabel.trim().isEmpty()) {
            boolean foundMapping = false;

            for (char letter : cassetteLabel.toCharArray()) {
                if (letter >= 0x0900 && letter <= 0x097F) {
                    // The base size is 43 times scale; with scale 1.5 this is 64.5, and the 1.125
                    // factor here makes it 72.5625.
                    textPaint.setTextSize((float) (43f * scale * 1.125f));
                    // Asset typefaces are not loaded in edit mode, but the size is still set.
                    if (!isInEditMode()) textPaint.setTypeface(Typeface.createFromAsset(App.instance.getApplicationContext().getAssets(), "fonts/kalam.ttf"));
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if (letter >= 0x0980 && letter <= 0x09FF) {
                    textPaint.setTextSize((float) (43f * scale));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if ((letter >= 0x3040 && letter <= 0x30FF) || (letter >= 0x4E00 && letter <= 0x9FFF) || (letter >= 0xFF66 && letter <= 0xFF9D)) {
                    // With scale 1.5 the 0.85 factor gives 54.825 instead of 64.5.
                    textPaint.setTextSize((float) (43f * scale * 0.85));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if (letter >= 0x0B80 && letter <= 0x0BFF) {
                    textPaint.setTextSize((float) (43f * scale));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if (letter >= 0x0C00 && letter <= 0x0C7F) {
                    textPaint.setTextSize((float) (43f * scale));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if ((letter >= 0xAC00 && letter <= 0xD7A3) || (letter >= 0x1100 && letter <= 0x11FF) || (letter >= 0x3130 && letter <= 0x318F)) {
                    textPaint.setTextSize((float) (43f * scale * 0.85));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if (letter == '\u0253' || letter == '\u0181' || letter == '\u0257' || letter == '\u018A' || letter == '\u0199' || letter == '\u0198' || letter == '\u01B4' || letter == '\u01B3') {
                    textPaint.setTextSize((float) (43f * scale));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if ((letter >= 0x1EA0 && letter <= 0x1EFF) || letter == '\u0110' || letter == '\u0111' || (letter >= 0x01A0 && letter <= 0x01B0)) {
                    textPaint.setTextSize((float) (43f * scale));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if ((letter >= 0x0370 && letter <= 0x03FF) || (letter >= 0x1F00 && letter <= 0x1FFF)) {
                    textPaint.setTextSize((float) (43f * scale));
                    textPaint.setTypeface(Typeface.DEFAULT);
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            for (char letter : cassetteLabel.toCharArray()) {
                if (letter >= 0x0400 && letter <= 0x04FF) {
                    textPaint.setTextSize((float) (43f * scale * 0.85));
                    if (!isInEditMode()) textPaint.setTypeface(Typeface.createFromAsset(App.instance.getApplicationContext().getAssets(), "fonts/segoe_print.ttf"));
                    foundMapping = true;
                    break;
                }
            }

            if (foundMapping) return;

            // No range matched, so the base size is used with the desyrel asset typeface.
            textPaint.setTextSize((float) (43f * scale));
            if (!isInEditMode()) textPaint.setTypeface(Typeface.createFromAsset(App.instance.getApplicationContext().getAssets(), "fonts/desyrel.ttf"));
        }
    }

    @Override
    public void setSongInfo(Song sm) {
        // Stores the song first, then rebuilds the label and paint from it.
        super.setSongInfo(sm);
        setCassetteLabel(sm);
    }

    public LabelledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
