/*
 * Defines the action strings that broadcasts in this package are matched by. Each is a full,
 * unique action name under one common prefix. Senders and receivers must use the same constant,
 * because matching compares the exact string.
 */
package com.syterel.compactcassetteplayer.Tasks;

public class BroadcastMessages {
	/**
	 * Keep each value distinct: two constants with the same string could not be told apart by a
	 * receiver.
	 */
	public static final String TRACK_INFO = "com.syterel.compactcassetteplayer.broadcasting.TRACK_INFO";
	public static final String TRACK_POSITION = "com.syterel.compactcassetteplayer.broadcasting.TRACK_POSITION";
	public static final String SERVICE_STATE = "com.syterel.compactcassetteplayer.broadcasting.SERVICE_STATE";
	public static final String SERVICE_SESSION_ID = "com.syterel.compactcassetteplayer.broadcasting.SERVICE_SESSION_ID";
	public static final String PLAYLIST_LOADED = "com.syterel.compactcassetteplayer.broadcasting.PLAYLIST_LOADED";
	public static final String PLAYLIST_ADDED = "com.syterel.compactcassetteplayer.broadcasting.PLAYLIST_ADDED";
}
