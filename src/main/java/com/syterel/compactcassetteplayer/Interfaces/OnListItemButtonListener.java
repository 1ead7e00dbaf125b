/*
 * Callback that receives the list position of a clicked item button.
 */
package com.syterel.compactcassetteplayer.Interfaces;

public interface OnListItemButtonListener
{
    void onButtonClick(int position);
}
