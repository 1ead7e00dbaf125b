/*
 * Contract for a level meter: it is bound to an audio session id and given a style, and it can
 * then be run, stopped, frozen, unfrozen and disposed.
 */
package com.syterel.compactcassetteplayer.Interfaces;

import android.view.View;

import com.syterel.compactcassetteplayer.Enums.VUMeterType;

public interface IVUMeter
{
    void setSessionId(int sessionId);
    void setType(VUMeterType type);
    void setOnLongClickListener(View.OnLongClickListener onLongClickListener);
    void Freeze();
    void Unfreeze();
    void Run();
    void Stop();
    void Dispose();
}
