/*
 * Callback that reports a view with separate left and right volumes.
 */
package com.syterel.compactcassetteplayer.Interfaces;

import android.view.View;

public interface OnVolumeChangedListener
{
    void OnVolumeChanged(View v, float volumeLeft, float volumeRight);
}
