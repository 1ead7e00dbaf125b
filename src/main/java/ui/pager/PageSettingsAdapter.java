/*
 * Supplies the four settings pages and their tab labels to a pager. initItems builds the tab list
 * from the current theme's attributes. getItem creates a new fragment for each requested position.
 * Both methods mirror their order on playlist-side settings, so tab labels and pages line up only
 * while those two settings agree.
 */
package ui.pager;

import model.Alignment;

import android.content.Context;
import android.content.res.Resources;

import com.syterel.compactcassetteplayer.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ui.list.PagerAdapterBase;

import ads.overlay.TapeCatalog;

import app.catalog.ThemeFragment;

import app.settings.SettingsPrefs;

import app.tabs.TabInfo;

import app.settings2.CleanSettingsFragment;

import app.ui.player.PresetFragment;
import app.ui.player.EqualizerFragment;

import app.graphics.BitmapRecycler;
import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Collections;

public final class PageSettingsAdapter extends PagerAdapterBase
{
    public PageSettingsAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public final void initItems() {
        // The context is held as a reference that must be unwrapped. If unwrapping yields null, no
        // tabs are added and the list stays empty.
        Context context = (Context)TapeCatalog.unwrapWeak(contextRef);
        if (context != null) {
            Resources.Theme theme = context.getTheme();

            // All four tabs are added in the page order of getItem, then reversed when the
            // landscape playlist sits on the left.
            items.add(new TabInfo(context.getResources().getString(R.string.setting), BitmapRecycler.getThemeResourceId(theme, 2130968745)));
            items.add(new TabInfo(context.getString(R.string.presets), BitmapRecycler.getThemeResourceId(theme, 2130968741)));
            items.add(new TabInfo(context.getString(R.string.theme), BitmapRecycler.getThemeResourceId(theme, 2130968744)));
            items.add(new TabInfo(context.getString(R.string.wallpaper), BitmapRecycler.getThemeResourceId(theme, 2130968749)));

            // Reversal here has to agree with the position mapping in getItem, which mirrors on
            // isPlaylistOnRight, the same setting.
            if (SettingsPrefs.getLandscapePlaylistAlignment() == Alignment.Left)
                Collections.reverse(items);
        }
    }

    @Override
    public final Fragment getItem(int position) {
        // isPlaylistOnRight is read on every call, so a change to that setting alters which
        // fragment a position creates from then on.
        try {
            // The page order is mirrored depending on the playlist side
            if (position == (SettingsPrefs.isPlaylistOnRight() ? 0 : 3)) {
                // Example: with the playlist on the left, position 0 fails the first three tests
                // and yields EqualizerFragment, while position 3 yields CleanSettingsFragment.
                return new CleanSettingsFragment();
            }
            else if (position == (SettingsPrefs.isPlaylistOnRight() ? 1 : 2)) {
                return new PresetFragment();
            }
            else if (position == (SettingsPrefs.isPlaylistOnRight() ? 2 : 1)) {
                return new ThemeFragment();
            }
            else if (position == (SettingsPrefs.isPlaylistOnRight() ? 3 : 0)) {
                return new EqualizerFragment();
            }

            // Positions outside 0 to 3 get no page.
            return null;
        }
        catch (Exception e) {
            // Any failure while building a page is logged, and the pager gets null for that
            // position.
            ErrorLogger.log(e);
            return null;
        }
    }
}
