/*
 * Static registry of the live screen objects: the showcase activity, three fragments and eight
 * pages, each held in a field with a getter and a setter. A setter stores whatever reference it is
 * passed, including null, and replaces any earlier one. A getter returns null until its setter
 * runs or after dispose clears it, so callers check for null before use, as ServiceReceiver does.
 */
package com.syterel.compactcassetteplayer.Tasks;

import com.syterel.compactcassetteplayer.FragmentPlayer;
import com.syterel.compactcassetteplayer.FragmentPlaylist;
import com.syterel.compactcassetteplayer.FragmentSettings;
import com.syterel.compactcassetteplayer.PageAlbums;
import com.syterel.compactcassetteplayer.PageArtists;
import com.syterel.compactcassetteplayer.PageCassettes;
import com.syterel.compactcassetteplayer.PagePlaylist;
import com.syterel.compactcassetteplayer.PageSettings;
import com.syterel.compactcassetteplayer.PageSongs;
import com.syterel.compactcassetteplayer.PageView;
import com.syterel.compactcassetteplayer.PageVolume;
import com.syterel.compactcassetteplayer.ShowcaseActivity;

public class UIController {

    //region Activity
    private static ShowcaseActivity mShowcaseActivity;
    /**
     * Returns the stored activity, which may be null.
     */
    public static ShowcaseActivity getActivity() {
        return mShowcaseActivity;
    }
    /**
     * Passing null clears the reference, and getActivity then returns null.
     */
    public static void setActivity(ShowcaseActivity value) {
        mShowcaseActivity = value;
    }
    //endregion

    //region Fragments
    private static FragmentPlayer mFragmentPlayer;
    /**
     * ServiceReceiver checks this for null before it pushes state, session id, track info or
     * position.
     */
    public static FragmentPlayer getFragmentPlayer() {
        return mFragmentPlayer;
    }
    public static void setFragmentPlayer(FragmentPlayer value) {
        mFragmentPlayer = value;
    }

    private static FragmentPlaylist mFragmentPlaylist;
    public static FragmentPlaylist getFragmentPlaylist() {
        return mFragmentPlaylist;
    }
    public static void setFragmentPlaylist(FragmentPlaylist value) {
        mFragmentPlaylist = value;
    }

    private static FragmentSettings mFragmentSettings;
    public static FragmentSettings getFragmentSettings() {
        return mFragmentSettings;
    }
    public static void setFragmentSettings(FragmentSettings value) {
        mFragmentSettings = value;
    }
    //endregion

    //region Pages
    private static PagePlaylist mPagePlaylist;
    /**
     * ServiceReceiver uses this page to mark the active track when track info arrives.
     */
    public static PagePlaylist getPagePlaylist() {
        return mPagePlaylist;
    }
    public static void setPagePlaylist(PagePlaylist value) {
        mPagePlaylist = value;
    }

    private static PageSongs mPageSongs;
    public static PageSongs getPageSongs() {
        return mPageSongs;
    }
    public static void setPageSongs(PageSongs value) {
        mPageSongs = value;
    }

    private static PageAlbums mPageAlbums;
    public static PageAlbums getPageAlbums() {
        return mPageAlbums;
    }
    public static void setPageAlbums(PageAlbums value) {
        mPageAlbums = value;
    }

    private static PageArtists mPageArtists;
    public static PageArtists getPageArtists() {
        return mPageArtists;
    }
    public static void setPageArtists(PageArtists value) {
        mPageArtists = value;
    }

    private static PageVolume mPageVolume;
    public static PageVolume getPageVolume() {
        return mPageVolume;
    }
    public static void setPageVolume(PageVolume value) {
        mPageVolume = value;
    }

    private static PageCassettes mPageCassettes;
    public static PageCassettes getPageCassettes() {
        return mPageCassettes;
    }
    public static void setPageCassettes(PageCassettes value) {
        mPageCassettes = value;
    }

    private static PageView mPageView;
    public static PageView getPageView() {
        return mPageView;
    }
    public static void setPageView(PageView value) {
        mPageView = value;
    }

    private static PageSettings mPageSettings;
    public static PageSettings getPageSettings() {
        return mPageSettings;
    }
    public static void setPageSettings(PageSettings value) {
        mPageSettings = value;
    }
    //endregion

    public static void dispose() {
        mPagePlaylist = null;
        mPageSongs = null;
        mPageAlbums = null;
        mPageArtists = null;

        mFragmentPlayer = null;
        mFragmentPlaylist = null;
        mFragmentSettings = null;

        mShowcaseActivity = null;
    }

}
