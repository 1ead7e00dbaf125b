/*
 * Adds a round menu button to the pager screen. The button spins while the user swipes pages and
 * opens a two-item popup that acts on the current page. initViews must run once the layout is set:
 * it finds the pager and indicator, builds the adapter, restores the last open page, wires
 * listeners and builds both menu holders. Page events arrive through the indicator, and menu picks
 * reach the shown page through currentPageController. onDestroy unregisters the group-mode
 * listener and disposes the menus and the button before the base class frees the views.
 */
package app.library.ui;

import com.syterel.compactcassetteplayer.R;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syterel.views.Views.CircleButton.CircleButton;

import app.media.service.PlayerSettings;

import app.settings.PlaybackPrefs;

import app.settings.SettingsPrefs;

import app.ui2.EdgeToEdgeInstaller;

import app.popup.PopupMenu;

import app.popup2.ListPopup;

import app.popup2.PopupMenuItem;

import app.popup2.PopupWrapper;

import app.graphics.BitmapRecycler;

import logging.ErrorLogger;

import pages.OptionalPage;

import pages.PageController;

import ui.list.PagerAdapterBase;

import java.util.ArrayList;

public abstract class MenuPagerActivity extends BasePagerActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Page opened when no last-open page has been stored for the screen.
     */
    public static final int FIRST_POSITION;
    public CircleButton menuButton;
    public PopupMenuHolder popupMenu;
    public DialogMenuHolder dialogMenu;
    /**
     * Position the dialog menu hands to a page's selectPosition; it starts at -1.
     */
    public int selectedPosition;
    /**
     * Last scroll state reported by the pager, using the ViewPager values 0 idle, 1 dragging, 2
     * settling.
     */
    public int scrollState;
    /**
     * True only while the pager settles straight after a drag, so a settle started by code does
     * not spin the button.
     */
    public boolean settling;
    public float rotation;
    // The group-mode listener of this screen's adapter, if it has one; removed on destroy.
    private SettingsPrefs.GroupByArtistListener sortListener;

    public MenuPagerActivity() {
        selectedPosition = -1;
        scrollState = 0;
        settling = false;
        rotation = 0.0f;
    }

    // Rotate the menu button as page scrolls
    @Override
    public final void onPageScrolled(int i, float positionOffset, int i2) {
        try {
            // During a drag or the settle that follows it, the button turns a full circle per
            // page: an offset of 0.25 gives 90 degrees. Outside that, a nonzero rotation is reset
            // once rather than on every scroll frame.
            if ((scrollState == 1) || settling) {
                this.rotation = positionOffset * 360.0f;
                this.menuButton.setRotation(this.rotation);
                return;
            }
            if (rotation != 0.0f) {
                this.rotation = 0.0f;
                this.menuButton.setRotation(this.rotation);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // Going from state 1 to 2 sets the flag, going from 0 to 2 clears it, and the next state
        // change clears it again.
        settling = (scrollState == 1) && (i == 2);
        this.scrollState = i;
    }

    @Override
    public final void onPageSelected(int i) {
        try {
            // The page is found through the pager's current item, not the index passed in.
            // onCleared runs only if that page is a PageController.
            final PageController pageController = currentPageController();
            if ((pageController != null)) {
                pageController.onCleared();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final PageController currentPageController() {
        // Returns null when there is no adapter, when the fragment at the current item is not a
        // PageController, or when the lookup throws.
        try {
            PagerAdapterBase pagerAdapterBase = this.pageAdapter;
            if ((pagerAdapterBase != null)) {
                Fragment fragment = pagerAdapterBase.getFragment(this.pager.getCurrentItem());
                if ((fragment instanceof PageController)) {
                    return (PageController) fragment;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    public final void initViews() {
        // Two try blocks let a failure in pager setup be logged while the menu button and popups
        // are still built.
        try {
            PlayerSettings.getOrientation(this);
            this.pager = findViewById(R.id.pager);
            this.pageAdapter = createAdapter();
            this.pager.setAdapter(this.pageAdapter);
            this.pageIndicator = findViewById(R.id.indicator);
            this.pageIndicator.setViewPager(this.pager);
            // Reads back the value onPause stored for this screen name, falling back to
            // FIRST_POSITION.
            this.pager.setCurrentItem(PlaybackPrefs.preferences.getInt(getScreenName().concat("_LastOpenPage"), FIRST_POSITION));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        try {
            EdgeToEdgeInstaller.installInsetsListener(this);
            this.menuButton = findViewById(R.id.menu_button);
            this.menuButton.setOnClickListener(this);
            View abcScroller = findViewById(R.id.abc_fast_scroller);
            if ((abcScroller != null)) {
                // The A-Z scroller is shown only when ABC listing is on and this screen is an
                // OptionalPage.
                abcScroller.setVisibility((!SettingsPrefs.isAbcListing() || !(this instanceof OptionalPage)) ? View.GONE : View.VISIBLE);
            }
            this.pageIndicator.setOnPageChangeListener(this);
            this.popupMenu = new PopupMenuHolder(this);
            this.dialogMenu = new DialogMenuHolder(this);
            // The pager reports no selection for the page it starts on, so that page is activated
            // 250 ms after setup, once the layout has had time to settle and the page exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        onPageSelected(pager.getCurrentItem());
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }, 250L);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            // The hide-status-bar flag tells the popup to measure its position relative to the
            // content view instead of the window.
            if (view.getId() == R.id.menu_button) {
                boolean hideStatusBar = SettingsPrefs.isHideStatusBar();

                popupMenu.show(view, hideStatusBar);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Registers the adapter's group-mode listener in place of any earlier one, so a rebuilt
     * adapter leaves no listener behind.
     */
    public final void setSortListener(SettingsPrefs.GroupByArtistListener listener) {
        if (sortListener != null) {
            SettingsPrefs.groupModeListeners.remove(sortListener);
        }
        sortListener = listener;
        SettingsPrefs.groupModeListeners.add(listener);
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        try {
            // The listener is removed first so group-mode changes no longer reach this screen's
            // adapter.
            if (sortListener != null) {
                SettingsPrefs.groupModeListeners.remove(sortListener);
                sortListener = null;
            }
            if ((popupMenu != null)) {
                popupMenu.dispose();
                popupMenu = null;
            }
            if ((dialogMenu != null)) {
                dialogMenu.dispose();
                dialogMenu = null;
            }

            CircleButton button = this.menuButton;
            if ((button != null)) {
                button.dispose();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }

    static {
        FIRST_POSITION = 0;
    }

    /**
     * Popup shown from the menu button. It has items with ids 1 and 2 and uses the landscape
     * playlist alignment setting. Clicks go to PopupMenuItemListener, which confirms an action on
     * the current page.
     */
    public final class PopupMenuHolder extends PopupWrapper {
        protected MenuPagerActivity fragment;

        public PopupMenuHolder(MenuPagerActivity fragment) {
            this.fragment = fragment;

            PopupMenu popupMenu = new PopupMenu(fragment);
            popupMenu.alignment = SettingsPrefs.getLandscapePlaylistAlignment();

            PopupMenuItem item1 = new PopupMenuItem(1, getResources().getString(2131886107), BitmapRecycler.getThemeDrawable(getTheme(), 2130968681));
            ArrayList<PopupMenuItem> items = popupMenu.items;
            items.add(item1);

            PopupMenuItem item2 = new PopupMenuItem(2, getResources().getString(2131886132), BitmapRecycler.getThemeDrawable(getTheme(), 2130968716));
            ArrayList<PopupMenuItem> items2 = popupMenu.items;
            items2.add(item2);

            PopupMenu.ItemClickListener outerInstance = new PopupMenuItemListener(this);
            popupMenu.listener = outerInstance;
            PopupMenu.DismissListener dismissListener = new EmptyDismissListener();
            // The popup is its own window dismiss listener so that a cancel can fade the anchor
            // button back.
            popupMenu.popup.setOnDismissListener(popupMenu);
            popupMenu.dismissListener = dismissListener;

            delegate = popupMenu;
        }
    }

    /**
     * List-popup variant with the same two items. Its picks go to DialogItemListener and select a
     * position instead of confirming an action.
     */
    public final class DialogMenuHolder extends PopupWrapper {
        protected MenuPagerActivity fragment;

        public DialogMenuHolder(MenuPagerActivity fragment) {
            this.fragment = fragment;

            ListPopup popup = new ListPopup(fragment, 0, 0);

            PopupMenuItem item1 = new PopupMenuItem(1, getResources().getString(2131886107), BitmapRecycler.getThemeDrawable(getTheme(), 2130968681));
            popup.addItem(item1);

            PopupMenuItem item2 = new PopupMenuItem(2, getResources().getString(2131886132), BitmapRecycler.getThemeDrawable(getTheme(), 2130968716));
            popup.addItem(item2);

            ListPopup.ItemSelectListener outerInstance = new DialogItemListener(this);
            popup.listener = outerInstance;

            popup.popup.setOnDismissListener(popup);
            delegate = popup;
        }
    }
}
