package app.playlist2;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * One entry of the playlist options menu; run is called with the menu's context and the fragment
 * manager of the playlist page.
 */
public abstract class PlaylistMenuAction {
    /**
     * Context and fragment manager come with each call, so the base class stores neither.
     */
    public abstract void run(Context context, FragmentManager fragmentManager);
}
