/*
 * Holds app-wide values: database version, location and name, and the two intent extra keys
 * ErrorBoxActivity reads.
 */
package com.syterel.compactcassetteplayer;

public class Constants {
	public static final int ACTUAL_DB_VERSION = 1;

	public static final String DB_PATH = "/data/data/com.syterel.compactcassetteplayer/databases/";
	public static final String DB_NAME = "playlists";

	public static final String ActionKey = "action";
	public static final String ExceptionKey = "exception";
}
