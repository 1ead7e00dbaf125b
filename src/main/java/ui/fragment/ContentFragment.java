/*
 * Builds the inherited player list view, then passes the activity and the root view to
 * BitmapRecycler.applyBackground, and reports its own class name as the list name.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.graphics.BitmapRecycler;

public class ContentFragment extends BasePlayerFragment
{
  @Override
  public final String getListName() { return ContentFragment.class.getSimpleName(); }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    // Runs after super.onCreateView, and the view returned by it is passed back unchanged.
    BitmapRecycler.applyBackground(requireActivity(), this.rootView);
    
    return v;
  }
}
