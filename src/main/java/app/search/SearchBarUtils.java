/*
 * Static helpers that enable identity sharing on broadcast options and set horizontal handwriting
 * offsets.
 */
package app.search;

import android.app.BroadcastOptions;

import com.google.android.material.search.SearchBar;

public final class SearchBarUtils {
  public static BroadcastOptions withShareIdentity(BroadcastOptions logoutOptions) {
    return logoutOptions.setShareIdentityEnabled(true);
  }

  /**
   * Only left and right offsets are set: width is passed as left and height as right.
   */
  public static void setHandwritingOffsets(SearchBar searchBar, float width, float height) {
    searchBar.setHandwritingBoundsOffsets(width, 0.0F, height, 0.0F);
  }
}
