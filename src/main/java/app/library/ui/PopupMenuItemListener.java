/*
 * Routes clicks from the menu-button popup to the current page. Item ids 1 and 2 dismiss the popup
 * and call confirmAction with false and true respectively. The call is skipped when no page
 * controller is current.
 */
package app.library.ui;

import android.content.Context;
import android.widget.Toast;

import app.popup.PopupMenu;

import app.popup2.PopupMenuItem;

import pages.PageController;

import logging.ErrorLogger;

public final class PopupMenuItemListener implements PopupMenu.ItemClickListener {
    public final MenuPagerActivity.PopupMenuHolder popupState;

    public PopupMenuItemListener(MenuPagerActivity.PopupMenuHolder popupMenuHolder) {
        this.popupState = popupMenuHolder;
    }

    @Override // app.popup.PopupMenu.ItemClickListener
    public final void onItemClicked(PopupMenu popupMenu, int i, int i2) {
        PopupMenuItem item2 = null;
        try {
            item2 = popupMenu.getItem2(i);
            MenuPagerActivity.PopupMenuHolder popupMenuHolder = this.popupState;
            try {
                if (i2 == 1) {
                    popupMenu.dismiss();

                    PageController pageController = popupMenuHolder.fragment.currentPageController();
                    if (pageController != null) {
                        pageController.confirmAction(false);
                    }
                } else if (i2 == 2) {
                    popupMenu.dismiss();

                    PageController pageController = popupMenuHolder.fragment.currentPageController();
                    if (pageController != null) {
                        pageController.confirmAction(true);
                    }
                } else {
                    Context applicationContext = popupMenuHolder.fragment.getApplicationContext();
                    Toast.makeText(applicationContext, item2.title + " selected", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception event2) {
            ErrorLogger.log(event2);
        }
    }
}
