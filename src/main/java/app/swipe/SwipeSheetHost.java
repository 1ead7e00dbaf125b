/*
 * Subclass of LyricsFragment that adds no members of its own.
 */
package app.swipe;

public class SwipeSheetHost extends LyricsFragment
{
}
