package app.core.ui;

import android.view.View;

public final class ViewSetup {
    // Always throws a NullPointerException.
    public final void setupView(View view) {
        // Every call ends in an exception, so no caller gets past this line.
        throw null;
    }
}
