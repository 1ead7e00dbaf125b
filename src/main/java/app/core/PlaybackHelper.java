/*
 * Final subclass with no members, giving AppHelper's static helpers another name.
 */
package app.core;

public final class PlaybackHelper extends AppHelper {}
