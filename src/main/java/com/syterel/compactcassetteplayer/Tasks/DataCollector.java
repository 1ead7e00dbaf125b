/*
 * Holds the app's shared in-memory data in static fields: the cassette and VU meter lists that
 * init loads, the song, album and artist lists that LoadAllContentTask stores, and the current
 * playlist. The playlist methods keep each SongInfo id equal to its index in the list, and
 * deleteFromPlaylist depends on that to find the song to remove. init, or setContext, must run
 * before savePlaylistToDB, because the database helper is built from mContext.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.Context;

import com.syterel.compactcassetteplayer.Adapters.DatabaseHelper;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Entities.CassetteList;
import com.syterel.compactcassetteplayer.Entities.VUMeterList;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.AlbumInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.ArtistInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;

import java.util.ArrayList;

public class DataCollector {
	private static final String TAG = DataCollector.class.getSimpleName();

	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context value) {
		DataCollector.mContext = value;
	}

	/**
	 * Takes the context from App, then builds and loads both lists. Until this runs, getCassettes
	 * and getVUMeterList return null.
	 */
	public static void init() {
		mContext = App.getContext();

		mCassettes = new CassetteList();
		mCassettes.load(mContext);

		mVUMeterList = new VUMeterList();
		mVUMeterList.load(mContext);
	}

	private static CassetteList mCassettes;

	public static CassetteList getCassettes() {
		return mCassettes;
	}

	public static void setCassettes(CassetteList value) {
		mCassettes = value;
	}

	private static VUMeterList mVUMeterList;

	public static VUMeterList getVUMeterList() {
		return mVUMeterList;
	}

	public static void setVUMeterList(VUMeterList value) {
		mVUMeterList = value;
	}

	private static SongList mSongs;

	public static SongList getSongs() {
		return mSongs;
	}

	public static void setSongs(SongList value) {
		DataCollector.mSongs = value;
	}

	private static ArrayList<AlbumInfo> mAlbums;

	public static ArrayList<AlbumInfo> getAlbums() {
		return mAlbums;
	}

	public static void setAlbums(ArrayList<AlbumInfo> value) {
		DataCollector.mAlbums = value;
	}

	private static ArrayList<ArtistInfo> mArtists;

	public static ArrayList<ArtistInfo> getArtists() {
		return mArtists;
	}

	public static void setArtists(ArrayList<ArtistInfo> value) {
		DataCollector.mArtists = value;
	}

	private static SongList mPlaylist;

	public static SongList getPlaylist() {
		return mPlaylist;
	}

	public static void setPlaylist(SongList value) {
		DataCollector.mPlaylist = value;
	}

	/**
	 * Renumbers before saving, so the stored ids match the list positions.
	 */
	public static void setAndSavePlaylist(SongList value) {
		mPlaylist = value;
		renumeratePlaylist();
		savePlaylistToDB();
	}

	/**
	 * Sets each song's id to its index. For example, after index 1 is removed from ids 0,1,2, the
	 * two songs left get ids 0 and 1. A null playlist is left as it is.
	 */
	private static void renumeratePlaylist() {
		if (mPlaylist != null) {
			for (int i = 0; i < mPlaylist.size(); i++) {
				SongInfo item = mPlaylist.get(i);
				item.setId(i);
			}
		}
	}

	/**
	 * Runs on the caller's thread. SavePlaylistTask makes the same DatabaseHelper call on a
	 * background thread.
	 */
	public static void savePlaylistToDB() {
		new DatabaseHelper(mContext).addToPlaylist(mPlaylist, true);
	}

	/**
	 * Adds a clone, so setId never changes the caller's item. The id is 0 for a new or cleared
	 * list; otherwise it is the current size, which is the index of the new last slot. For
	 * example, a list of 3 gives the new song id 3.
	 */
	public static void addToPlaylist(SongInfo item, boolean clear) {
		int id = 0;
		if (mPlaylist == null) {
			mPlaylist = new SongList();
		} else if (clear) {
			mPlaylist.clear();
		} else {
			id = mPlaylist.size();
		}
		SongInfo clone = item.clone();
		clone.setId(id);
		mPlaylist.add(clone);
	}

	/**
	 * With clear, the given list object itself becomes the playlist, with no clone and no
	 * renumbering, so its ids stay as they came. Without clear, clones are appended with ids that
	 * continue from the current size.
	 */
	public static void addToPlaylist(SongList list, boolean clear) {
		if (clear) {
			mPlaylist = null;
			mPlaylist = list;
		} else {			
			if (mPlaylist == null) {
				mPlaylist = new SongList();
			}
			int id = mPlaylist.size();
			SongInfo clone;
			for (SongInfo item : list) {
				clone = item.clone();
				clone.setId(id++);
				mPlaylist.add(clone);
			}
		}
	}

	/**
	 * Empties the existing list in place. A null playlist stays null.
	 */
	public static void cleanUpPlaylist() {
		if (mPlaylist != null)
			mPlaylist.clear();
	}

	/**
	 * Uses the track's id as the list index, which relies on ids matching positions. An id outside
	 * 0..size-1 is ignored. After the removal, renumbering shifts the ids of later songs down by
	 * one.
	 */
	public static void deleteFromPlaylist(SongInfo track) {
		if (track != null && mPlaylist != null) {
			if (track.getId() >= 0 && track.getId() < mPlaylist.size()) {
				mPlaylist.remove(track.getId());
				renumeratePlaylist();
			}
		}
	}

	/**
	 * The item is removed first and then inserted into the shorter list. For example, moving 0 to
	 * 2 in A,B,C,D gives B,C,D and then B,C,A,D. Renumbering runs even when the positions are
	 * rejected.
	 */
	public static void moveItemInPlaylist(int posFrom, int posTo) {
		if (mPlaylist != null && posFrom >= 0 && posTo >= 0 && posFrom < mPlaylist.size() && posTo < mPlaylist.size()) {
			SongInfo movedItem = mPlaylist.remove(posFrom);
			mPlaylist.add(posTo, movedItem);
		}
		renumeratePlaylist();
	}
}
