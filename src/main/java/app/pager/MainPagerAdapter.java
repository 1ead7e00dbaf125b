/*
 * Supplies the three pages of the main pager: settings, the player and the content list. A
 * preference decides which side settings and content appear on. Every getItem call first reports
 * the requested position to the registered index callbacks, and only then builds the page.
 */
package app.pager;

import app.pager2.AdapterRegistry;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listener.IndexCallback;
import app.settings.SettingsPrefs;

import ui.curtain.CurtainFragment;
import app.player2.PlayerFragment;
import ui.fragment.ContentFragment;
import ui.pager.PageSettingsFragment;

import settings.AppSettings;

import logging.ErrorLogger;

import java.util.ArrayList;

public final class MainPagerAdapter extends AdapterRegistry {
    @Override public final int getCount() {
        return 3;
    }

    @Override public final Fragment getItem(int position) {
        
        try {
            
            ArrayList listeners = (ArrayList) placeholder.listeners;
            if (listeners != null) {
                for (IndexCallback callback : (ArrayList<IndexCallback>)listeners) {
                    callback.onIndexSelected(position);
                }
            }

            // With the playlist on the right, settings is page 0 and content is page 2; otherwise
            // settings is page 2 and content is page 0. Page 1 is always the player, or the
            // curtain when full-screen mode is on.
            int base = SettingsPrefs.isPlaylistOnRight() ? 0 : 2;
            
            if (position == base) {
                return new PageSettingsFragment();
            } else if (position == 1) {
                if (AppSettings.isFullScreen()) {
                    return new CurtainFragment();
                } else {
                    return new PlayerFragment();
                }
            } else {
    
                base = SettingsPrefs.isPlaylistOnRight() ? 2 : 0;
                if (position == base) {
                    return new ContentFragment();
                }
    
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Reached for a position outside 0 to 2, or after an exception has been logged.
        return null;
    }
    
    public MainPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
