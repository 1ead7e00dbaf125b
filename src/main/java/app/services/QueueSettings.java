package app.services;

import app.dialogs.ImpressionShareDialog;

import androidx.fragment.app.E_2;

/**
 * Settings service exposing limit, index and size and showing a dialog.
 */
public interface QueueSettings extends BaseSettings {

    int getLimit();

    void showView(E_2 fragmentManager, ImpressionShareDialog dialog);

    int getIndex();

    int getSize();
}
