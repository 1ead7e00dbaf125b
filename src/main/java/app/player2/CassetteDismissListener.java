package app.player2;

import app.swipe.SwipeSheetFragment;

public final class CassetteDismissListener implements SwipeSheetFragment.DismissListener {
    final public BasePlayerFragment fragment;

    public CassetteDismissListener(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        // Clearing the reference lets the fragment know no sheet is showing and releases the
        // dismissed sheet; the listener then leaves the static list, so it keeps no fragment.
        fragment.swipeSheet = null;
        SwipeSheetFragment.defaults.remove(this);
    }
}
