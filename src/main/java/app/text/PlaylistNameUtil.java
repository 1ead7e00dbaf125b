package app.text;

import app.cassette.seek.ServiceLocator;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import media.subtitle.DetailsParser;

import media.subtitle.SubtitleBundle;

import collections.FrozenList;

import java.io.IOException;

import app.language.LanguageDialog;
import app.language.Selection;

import theme.ThemeStyle;

import prefs.AppSettings;

import app.settings.SettingsPrefs;

import app.settings.ui.SettingsPresenter;

import errors.ErrorLogger;

import app.image.ImageLoadException;

import common.EventFlags;
import common.MalformedDataException;

import decoding.BuilderConsumer;

import imaging.BitmapDecoder;

import util.ListenerRegistry;
import util.Logger;

public final class PlaylistNameUtil implements LanguageDialog.OnSelectListener, ListenerRegistry.FinishedEvent,
        ListenerRegistry.Event {

    public static String concatStrings(String prefix, String suffix) {
        return prefix + suffix;
    }

    /**
     * suffix goes first; prefix and value are joined into the second argument.
     */
    public static void logWithValue(String prefix, String suffix, int value) {
        Logger.log(suffix, prefix + value);
    }

    /**
     * Parses bytes 0 to length of data with the standard options and freezes the collected entries
     * into the bundle.
     */
    public static SubtitleBundle decodeImageData(DetailsParser parser, byte[] data, int length) {
        FrozenList.Iter emptyIter = FrozenList.EMPTY_ITER;
        FrozenList.Builder builder = new FrozenList.Builder<>();
        parser.parse(data, 0, length, DetailsParser.Options.STANDARD, new BuilderConsumer(builder));
        return new SubtitleBundle(builder.build());
    }

    @Override
    public void invoke(Object listener, EventFlags flags) {
        // No-op event.
    }

    @Override
    public void invoke(Object listener) {
        // No-op event.
    }

    @Override
    public void onSelected(Selection selection) {
        // Indexes outside ThemeStyle's range are ignored. Any exception is reported, not rethrown,
        // so a failure partway can leave the in-memory theme changed but not saved or applied.
        int index = selection.index;
        if (index >= 0) {
            try {
                if (index < ThemeStyle.values().length) {
                    ThemeStyle style = ThemeStyle.values()[index];
                    AppSettings.theme = style;
                    AppSettings.themeChosen = true;
                    SharedPreferences.Editor editor = AppSettings.prefs.edit();
                    // Saved by ordinal, so reordering ThemeStyle constants changes what stored
                    // values mean.
                    editor.putInt("Theme", style.ordinal());
                    editor.apply();
                    SettingsPrefs.applyMode(AppSettings.modeFor(style));
                    SettingsPresenter presenter = (SettingsPresenter) ServiceLocator.get(SettingsPresenter.class);
                    if (presenter != null) {
                        presenter.refresh(null);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.report(ex);
            }
        }
    }

    public Bitmap decodeBitmap(int length, byte[] data) throws ImageLoadException {
        try {
            return BitmapDecoder.decode(length, data);
        } catch (MalformedDataException ex) {
            // data must be non-null here, since the message reads data.length.
            throw new ImageLoadException("Could not decode image data with BitmapFactory. (data.length = " + data.length
                    + ", input length = " + length + ")", ex);
        } catch (IOException ex) {
            throw new ImageLoadException(ex);
        }
    }
}
