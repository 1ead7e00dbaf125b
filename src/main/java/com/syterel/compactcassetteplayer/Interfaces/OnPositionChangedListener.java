/*
 * Callback that reports the view and its new integer position value.
 */
package com.syterel.compactcassetteplayer.Interfaces;

import android.view.View;

public interface OnPositionChangedListener
{
    void OnPositionChanged(View v, int value);
}
