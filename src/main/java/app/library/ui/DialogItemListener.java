/*
 * Handles picks in the list popup owned by a DialogMenuHolder. It turns item ids 1 and 2 into a
 * position selection on the page currently shown in the pager.
 */
package app.library.ui;

import android.content.Context;
import android.widget.Toast;

import ui.popup.ListPopup;

import app.popup2.PopupMenuItem;

import pages.PageController;

import logging.ErrorLogger;

// Popup item click listener
public final class DialogItemListener implements ListPopup.ItemSelectListener {
    public final MenuPagerActivity.DialogMenuHolder dialogState;

    public DialogItemListener(MenuPagerActivity.DialogMenuHolder dialogMenuHolder) {
        this.dialogState = dialogMenuHolder;
    }

    @Override // ui.popup.ListPopup.ItemSelectListener
    public final void onItemSelected(ListPopup listPopup, int i, int i2) {
        PopupMenuItem item;
        try {
            item = listPopup.getItemAt(i);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }

        try {
            // Ids 1 and 2 both dismiss the popup and pass the activity's selectedPosition to
            // selectPosition, differing only in the flag (false for 1, true for 2). No call is
            // made when no page controller is current. Any other id keeps the popup open and shows
            // a short toast with the item title.
            if (i2 == 1) {
                listPopup.dismiss();
                PageController pageController = dialogState.fragment.currentPageController();
                if (pageController != null) {
                    pageController.selectPosition(dialogState.fragment.selectedPosition, false);
                }
            } else if (i2 == 2) {
                listPopup.dismiss();
                PageController pageController = dialogState.fragment.currentPageController();
                if (pageController != null) {
                    pageController.selectPosition(dialogState.fragment.selectedPosition, true);
                }
            } else {
                Context applicationContext = dialogState.fragment.getApplicationContext();
                Toast.makeText(applicationContext, item.title + " selected", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception event2) {
            ErrorLogger.log(event2);
        }
    }
}
