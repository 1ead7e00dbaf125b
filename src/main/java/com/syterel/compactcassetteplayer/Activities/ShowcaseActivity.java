/*
 * Hosts the player's main screen and ties its lifecycle to the playback service through string
 * commands sent via playerService. onCreate installs the splash screen, colours the system bars,
 * registers for force-exit events, bumps the stored launch counter, registers the headset
 * receivers, asks the service for its session id and state, and shows either the privacy policy or
 * the review prompt. The stateRequested flag is shared by onCreate, onStart and onStop so the
 * state is requested once per visible period. onDestroy undoes the registrations from onCreate and
 * stops the service unless it is playing. Menu items, the full-screen toggle and the theme toggle
 * switch pages, rebuild the pager or recreate the activity.
 */
package com.syterel.compactcassetteplayer.Activities;

import app.cassette.seek.ServiceLocator;

import app.cast.CastPlayer;
import app.cast.CastSessionHolder;

import androidx.core.splashscreen.SplashScreen;

import app.ui.CastActivity;
import app.ui.PrivacyPolicyTask;
import app.ui.ReviewPromptTask;

import app.showcase.ActivityFlagSource;
import app.showcase.DeferredAction;
import app.showcase.HeadsetListener;

import packs.ResourceLookup;
import packs.ResourcePack;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import app.ui2.EdgeToEdgeInstaller;
import app.ui2.StatusBarHelper;

import app.playback.PlaybackHub;

import state.ServiceState;

import app.ui.ActivityRef;

import app.player2.PlayerEventListener;

import app.player2.PlayerFragment;

import app.core.AppHelper;

import ui.pager.PageSettingsFragment;

import app.settings.ui.SettingsPresenter;

import app.settings.AppInstancePrefs;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;

import app.services.PlaybackQueue;
import app.services.ThemeService;

import playback.PlaybackController;

import settings.AppSettings;

import theme.ThemeStyle;

import app.tracking.ActivityTracker;

import logging.ErrorLogger;

import app.graphics.BitmapRecycler;

import app.pager2.AdapterRegistry;

import app.audio.HeadsetReceiver;

public class ShowcaseActivity extends CastActivity
        implements ActivityRef, PlaybackHub.ForceExitListener {
    public static final int DEFAULT_TAB = 0;
    public PlaybackController playerService;
    public WiredHeadsetReceiver headsetReceiver;
    public HeadsetReceiver bluetoothReceiver;
    /**
     * Read through the ActivityFlagSource passed to the splash screen in onCreate.
     */
    public boolean resumeEnabled = true;
    /**
     * Set once GET_STATE has been sent and cleared in onStop, so onStart only re-requests state
     * after the activity has been stopped.
     */
    public boolean stateRequested;
    public int selectedTab = 0;
    /**
     * Top margin, in dp, that the player menu's layout check (item 900) applies to the pager.
     */
    public int topMarginDp = 0;


    /**
     * Removing the view and re-adding it at index 0 makes it the first child, which is drawn
     * beneath its siblings. A view with no parent is left as it is.
     */
    public static void sendViewToBack(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
            parent.addView(view, 0);
        }
    }

    /**
     * A positive delay posts the command through a Handler bound to the calling thread's looper.
     * Zero or a negative delay sends it at once, as onStart does with 0.
     */
    public final void scheduleKeepAlive(int delayMillis) {
        try {
            if (delayMillis > 0) {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public final void run() {
                        // The delayed send runs after the outer try has returned, so it needs its
                        // own handler to keep a failure from reaching the looper.
                        try {
                            playerService.sendCommand("KEEP_ALIVE");
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }

                    }
                };
                handler.postDelayed(runnable, delayMillis);
            } else {
                playerService.sendCommand("KEEP_ALIVE");
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public final void requestPlayerState() {
        try {
            // The flag is only set once the send has not thrown, so a failed request is retried on
            // the next onStart.
            this.playerService.sendCommand("GET_STATE");
            this.stateRequested = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public final void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(this.pager.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public final void requestSessionId() {
        try {
            // The flag is set before either command is sent. If GET_SESSION_ID throws, it stays
            // set and the GET_STATE request below is skipped.
            this.stateRequested = true;
            this.playerService.sendCommand("GET_SESSION_ID");
            this.requestPlayerState();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            // The splash screen must be installed before super.onCreate; it stays up while
            // resumeEnabled is set.
            SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
            super.onCreate(savedInstanceState);
            splashScreen.setKeepOnScreenCondition(new ActivityFlagSource(this));
            // The DeferredAction runs on this thread's looper 850 ms after creation.
            new Handler().postDelayed(new DeferredAction(0, this), 850);

            Window window = getWindow();
            ThemeService themeService = ServiceLocator.get(ThemeService.class);
            if (themeService != null) {
                // This flag is needed for the status and navigation bar colours set below to take
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The bar colours are resolved from the theme whose id the theme service returns,
                // not from this window's theme.
                Resources.Theme theme = (new ContextThemeWrapper(this, themeService.getActivityTheme())).getTheme();
                window.setStatusBarColor(BitmapRecycler.getThemeColor(theme, android.R.attr.statusBarColor));
                window.setNavigationBarColor(BitmapRecycler.getThemeColor(theme, android.R.attr.navigationBarColor));
            }
            EdgeToEdgeInstaller.installInsetsListener(this);
            this.playerService = ServiceLocator.get(PlaybackController.class);
            // A soft reference lets this activity be collected while still published. onDestroy
            // clears it.
            ActivityTracker.current = new SoftReference(this);
            SettingsPresenter presenter = ServiceLocator.get(SettingsPresenter.class);
            if (presenter != null) {
                presenter.addKeepScreenOn(this);
            }
            StatusBarHelper.applyStatusBarStyle(this, false);
            SettingsPrefs.useEqLoaded = false;
            try {
                // Paired with the removal in onDestroy, so onForceExit reaches only a live
                // activity.
                PlaybackHub.forceExitListeners.add(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Kept in its own try so a failure in the window setup above cannot stop the counter
        // update. For example, a stored count of 5 becomes 6, and that value is written to memory
        // and to the "LoadingCount" preference.
        try {
            long loadingCount = PlaybackPrefs.getLoadingCount();
            ++loadingCount;
            // On overflow the counter restarts at 2
            if (loadingCount == Long.MAX_VALUE) {
                loadingCount = 2L;
            }

            PlaybackPrefs.loadingCount = loadingCount;
            PlaybackPrefs.loadingCountLoaded = true;
            SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
            editor.putLong("LoadingCount", loadingCount);
            editor.apply();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Because requestSessionId sets stateRequested here, the first onStart that follows does
        // not send GET_STATE a second time.
        try {
            registerHeadsetReceivers();
            requestSessionId();
            scheduleKeepAlive(1500);
            try {
                // Only one of the two prompts is scheduled, one second later on a new Timer's
                // background thread: the privacy policy until the agreement is accepted, the
                // review prompt after that.
                if (!AppInstancePrefs.isUserAgreementAccepted()) {
                    (new Timer()).schedule(new PrivacyPolicyTask(this), 1000L);
                } else {
                    (new Timer()).schedule(new ReviewPromptTask(this), 1000L);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            this.checkRatingPrompts();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        this.getMenuInflater().inflate(2131623936, menu);

        return true;
    }

    @Override
    public final void onDestroy() {
        try {
            // A configuration change, such as a rotation, recreates the activity, so the service
            // is left running then. Playback that is in progress also keeps going after the
            // activity is gone.
            if (!this.isChangingConfigurations() && PlaybackHub.state != ServiceState.Playing) {
                this.playerService.sendCommand("STOP");
            }

            this.unregisterHeadsetReceivers();
            ActivityTracker.current = null;
            PlaybackHub.forceExitListeners.remove(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroy();
        System.gc();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // For this item the settings fragment, if present, moves to page 0 or 3 and the pager
            // to page 0 or 2, depending on which side the playlist is on.
            if (id == 2131296339) {
                PageSettingsFragment share = AppHelper.findInstance(PageSettingsFragment.class);
                if (share != null) {
                    int settingsPage;
                    if (SettingsPrefs.isPlaylistOnRight()) {
                        settingsPage = 0;
                    } else {
                        settingsPage = 3;
                    }
                    share.goToPage(settingsPage);
                }
                int page;
                if (SettingsPrefs.isPlaylistOnRight()) {
                    page = 0;
                }
                else {
                    page = 2;
                }
                this.pageHelper.selectPage(page);
                return true;
            } else if (id == 2131296338) {
                // The page index mirrors the playlist side: 2 when the playlist is on the right,
                // otherwise 0.
                this.pageHelper.selectPage(SettingsPrefs.isPlaylistOnRight() ? 2 : 0);
                return true;
            } else if (id == 2131296331) {
                this.playerService.sendCommand("STOP");
                this.finish();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Reached for unmatched ids, or when handling an item threw.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            // The fragment is looked up afresh each time instead of being held by the activity.
            PlayerEventListener playerUI = AppHelper.findInstance(PlayerFragment.class);
            if (playerUI != null) {
                playerUI.onPauseTracking();
            }

            // A pending queue save is written now, while the activity goes to the background.
            PlaybackQueue.player.executeScan();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            ArrayList<ResourcePack> packs = ResourceLookup.packs;
            // The task holds this activity weakly, so a load that finishes after the activity is
            // destroyed does not keep it alive.
            ResourceLookup.LoadTask task = new ResourceLookup.LoadTask();
            task.target = new WeakReference(this);
            task.execute(new ArrayList[0]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        try {
            PlayerEventListener playerUI = AppHelper.findInstance(PlayerFragment.class);
            // Tracking is resumed only while the pager shows page 1, the page these calls treat as
            // the player page.
            if (playerUI != null && this.pager.getCurrentItem() == 1) {
                playerUI.onResumeTracking();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onStart() {
        try {
            super.onStart();
            if (!this.stateRequested) {
                scheduleKeepAlive(0);
                this.requestPlayerState();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        this.stateRequested = false;
    }

    public final void registerHeadsetReceivers() {
        try {
            // Each receiver is created and registered only while its field is null, so repeated
            // calls register nothing twice.
            if (this.headsetReceiver == null) {
                this.headsetReceiver = new WiredHeadsetReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.HEADSET_PLUG");
                filter.addAction("android.intent.action.MEDIA_BUTTON");
                filter.addAction("android.intent.action.LOCALE_CHANGED");
                filter.addAction("android.media.AUDIO_BECOMING_NOISY");
                this.registerReceiver(this.headsetReceiver, filter);
                System.currentTimeMillis();

                // The HeadsetListener is added to the wired receiver's locale listeners, which
                // match the LOCALE_CHANGED action in its filter.
                this.headsetReceiver.localeListeners.add(new HeadsetListener(this));
            }

            if (this.bluetoothReceiver == null) {
                this.bluetoothReceiver = new HeadsetReceiver();

                try {
                    // The controller is looked up separately so that a failed lookup still lets
                    // the receiver be registered.
                    this.bluetoothReceiver.controller = ServiceLocator.get(PlaybackController.class);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                IntentFilter filter = new IntentFilter();

                String[] actions = HeadsetReceiver.headsetActions;
                // Only the first two entries of HeadsetReceiver.headsetActions are registered;
                // the array must hold at least two.
                for (int i = 0; i < 2; i++) {
                    filter.addAction(actions[i]);
                }

                this.registerReceiver(this.bluetoothReceiver, filter);
            }
        } catch (Exception e) {
            // Only the wired field is reset, so a later call creates and registers the wired
            // receiver again.
            this.headsetReceiver = null;
            ErrorLogger.log(e, "Exception was thrown on registering the wire/BT headset receiver");
        }

    }

    public final void unregisterHeadsetReceivers() {
        try {
            // Each receiver is unregistered in its own try, so a failure on one does not skip the
            // other. The finally blocks leave both fields null so registerHeadsetReceivers can
            // start fresh.
            if (this.headsetReceiver != null) {
                this.unregisterReceiver(this.headsetReceiver);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "Exception was thrown on unregistering the wire headset receiver");
        } finally {
            this.headsetReceiver = null;
        }

        try {
            if (this.bluetoothReceiver != null) {
                this.unregisterReceiver(this.bluetoothReceiver);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "Exception was thrown on unregistering the BT headset receiver");
        } finally {
            this.bluetoothReceiver = null;
        }
    }

    public final void toggleFullScreen() {
        try {
            // The setting is flipped, cached in memory and written with commit, which is
            // synchronous, so the new mode is stored before the pager is rebuilt.
            boolean fullScreenMode = AppSettings.fullScreen = !AppSettings.isFullScreen();
            AppSettings.fullScreenLoaded = true;
            SharedPreferences.Editor appSettingsEditor = AppSettings.preferences.edit();
            appSettingsEditor.putBoolean("FullScreenMode", fullScreenMode);
            appSettingsEditor.commit();
            // The pager is rebuilt for the new screen mode
            synchronized (this) {
                if (this.pagerAdapter != null) {
                    AdapterRegistry.placeholder.remove(this.pager);
                    this.pagerAdapter = null;
                }

                if (this.pager != null) {
                    this.pager.setAdapter(null);
                    this.pager = null;
                }

                this.initPager();
            }

            // The session id is requested again only when leaving full-screen mode, and the state
            // is requested in both modes.
            if (!AppSettings.isFullScreen()) {
                this.playerService.sendCommand("GET_SESSION_ID");
            }

            this.requestPlayerState();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Switches between the light and the dark look: a dark theme gives way to the default light
     * one, a light theme to the first dark one. The activity is recreated in the new theme.
     */
    public final void toggleTheme() {
        try {
            ThemeStyle style = AppSettings.isDarkTheme() ? ThemeStyle.BeigeBlue : ThemeStyle.DarkOrange;
            AppSettings.theme = style;
            AppSettings.themeLoaded = true;
            SharedPreferences.Editor editor = AppSettings.preferences.edit();
            // The theme is stored by ordinal, so reordering the ThemeStyle constants would change
            // which theme a stored value means.
            editor.putInt("Theme", style.ordinal());
            editor.apply();
            // The night mode is set before recreate so the new instance inflates with it.
            AppCompatDelegate.setDefaultNightMode(AppSettings.modeFor(style));
            this.recreate();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void exitApp() {
        try {
            // An active cast session is ended before the queue is saved. finishAndRemoveTask then
            // also removes the task from the recents list.
            if (CastSessionHolder.hasSession()) {
                CastPlayer castHelper = this.castHelper;
                if (castHelper != null) {
                    castHelper.endSession();
                }
            }

            PlaybackQueue.player.executeScan();
            this.finishAndRemoveTask();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The service broadcasts FORCE_EXIT when the user exits from the notification.
     */
    @Override
    public final void onForceExit() {
        exitApp();
    }
}
