/*
 * Drives the cassette player screen. It picks a layout from orientation, screen width and playlist
 * and controls settings, then binds the cassette and VU meter views. It forwards song, seek
 * position, playback state and headset changes to those views. Loading or replacing the view's
 * cassette happens under the shared LOCK, and the last cassette id is recorded on selection, load
 * and stop. Most methods catch and log any exception instead of letting it escape, and the
 * fragment registers with ResourceLookup at bind time and unregisters when its view is destroyed.
 */
package app.player2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

import ads.overlay.TapeCatalog;
import app.tracking.ActivityTracker;
import cassettes.CassetteInfo;
import cassettes.MaterialSource;
import app.catalog.ViewMode;
import app.catalog.ThemeFragment;
import boombox.BoomboxStyle;
import com.syterel.compactcassetteplayer.Enums.CassetteOrder;
import app.core.AppHelper;
import settings.AppSettings;
import modes.CassetteImages;
import app.graphics.BitmapRecycler;
import app.listener.ValueProvider;
import app.media.service.PlayerSettings;
import model.Alignment;
import app.events.HeadsetEvent;
import app.audio.HeadsetState;
import com.syterel.compactcassetteplayer.Enums.ReelState;
import com.syterel.compactcassetteplayer.Enums.RewindDirection;
import state.ServiceState;
import app.settings.SettingsPrefs;
import logging.ErrorLogger;
import packs.ResourceLookup;
import media.model.Song;
import ui.pager.PageSettingsFragment;
import ui.vumeter.VUMeterControl;
import ui.vumeter.VUScalingMode;

public class PlayerFragment extends AnimatedPlayerFragment implements View.OnClickListener, View.OnTouchListener, ResourceLookup.Callback {
	/**
	 * Static monitor guarding reads and replacements of the cassette view's cassette info. Because
	 * it is static, every instance of the fragment shares this one lock.
	 */
	final static public Object LOCK = new Object();

	public VUMeterControl vuMeter;
	public CassetteView cassetteView;

	@Override
	public void onPrepareUi() {
	}

	@Override
	public void onSettingChanged(BoomboxStyle settingId) {
		try {
			// The style is saved even when the meter is not bound; the meter is updated only if it
			// exists.
			AppSettings.setStyle(settingId);

			if (vuMeter != null) {
				vuMeter.setType(settingId);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Orientation code 1, or a smallest width of at least 600 dp, falls through to the two
	 * portrait layouts, which differ only by playlist side. Any other case picks one of four
	 * layouts from playlist side and landscape controls alignment.
	 */
	@Override
	public int getLayoutResId() {
		final FragmentActivity activity = requireActivity();

		if (PlayerSettings.getOrientation(activity) != 1) {
			DisplayMetrics metrics = new DisplayMetrics();
			Display defaultDisplay = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			defaultDisplay.getMetrics(metrics);
			// Gives the smallest width in dp. For example, a 1080 by 2340 pixel screen at density
			// 3.0 gives min(1080, 2340) / 3 = 360, which is below 600, so a side-by-side layout is
			// chosen.
			float smallestWidth = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;

			// The negated comparison is also true for NaN, so a NaN width takes the narrow branch.
			if (!(smallestWidth >= 600)) {
				final boolean isOnRight = SettingsPrefs.isPlaylistOnRight();
				
				if (isOnRight) {
					if (SettingsPrefs.getLandscapeControlsAlignment() == Alignment.Right) {
						// With the playlist on the right and the controls aligned right, the
						// portrait layout is returned here as well.
						return R.layout.occ_fragment_player_portrait;
					} else {
						return R.layout.occ_fragment_player_right_left;
					}
				} else {
					if (SettingsPrefs.getLandscapeControlsAlignment() == Alignment.Right) {
						return R.layout.occ_fragment_player_left_right;
					} else {
						return R.layout.occ_fragment_player_left_left;
					}
				}
			}
		}

		final boolean isOnRight = SettingsPrefs.isPlaylistOnRight();

		if (isOnRight) {
			return R.layout.occ_fragment_player_portrait;
		} else {
			return R.layout.occ_fragment_player_portrait_on_left;
		}
	}

	@Override
	public void bindViews() {
		super.bindViews();

		try {
			// Registration comes before any view lookup and is undone in onDestroyView. Views that
			// the chosen layout lacks stay null, which every later use checks.
			ResourceLookup.registry.add(this);
			cassetteView = rootView.findViewById(R.id.cassetteView1);

			if (cassetteView != null) {
				cassetteView.setOnClickListener(this);
			}

			vuMeter = (VUMeterControl) rootView.findViewById(R.id.vumeter_control);

			if (vuMeter != null) {
				((View) vuMeter).setOnClickListener(this);
			}

			// The ad view is considered only for orientation code 1 and never on first run.
			if (PlayerSettings.getOrientation(requireActivity()) == 1 && !AppSettings.isFirstRun()) {
				View advertView = rootView.findViewById(R.id.ad_player);

				if (advertView != null) {
					// shown only on screens taller than about 16:9
					double aspectRatio = PlayerSettings.getAspectRatio(requireActivity().getWindowManager().getDefaultDisplay());
					// 1.7888… is slightly above the 16:9 value of 1.7777…. A ratio of 2.17 shows
					// the view, while exactly 16:9 (about 1.78) hides it.
					advertView.setVisibility(aspectRatio > 1.788888888888889 ? View.VISIBLE : View.GONE);
				}
			}

			View view = rootView.findViewById(R.id.occ_toggle_repeat_settings);

			if (view != null) {
				// The repeat-settings toggle is hidden on this screen whenever it exists in the
				// layout.
				view.setVisibility(View.GONE);
			}

			// Sets the connection indicator at bind time; onResumeTracking refreshes it again
			// later.
			updateIndicatorVisibility();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onBindExtras() {
	}

	@Override
	public final void onResumeTracking() {
		// The base runs first. The views then resume their drawing, the reverse of
		// onPauseTracking.
		super.onResumeTracking();

		try {
			if (cassetteView != null) {
				cassetteView.onShow();
			}

			if (vuMeter != null) {
				vuMeter.onShow();
			}

			updateIndicatorVisibility();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void bindSong(Song song) {
		try {
			// A null song only clears songInfo and leaves the views showing the previous song.
			if (song == null) {
				songInfo = null;
				return;
			}

			Song old = songInfo;

			// A song with the same mediaId as the current one is ignored, so repeated
			// notifications do not reload art or swap the cassette. Note that headerText receives
			// the artist and artistText receives the title.
			if (old == null || old.mediaId != song.mediaId) {
				songInfo = song;

				if (headerText != null) {
					headerText.setText(song.artist);
				}

				if (artistText != null) {
					artistText.setText(song.title);
				}

				if (albumText != null) {
					albumText.setText(song.album);
				}

				if (tapeView != null) {
					tapeView.setDuration(song.duration);
				}

				if (cassetteView != null) {
					cassetteView.setSongInfo(song);
					cassetteView.setMaxTimeLength(song.duration);
					// The duration is set before the replace policy runs, so a new song may swap
					// the cassette shown.
					applyReplacePolicy();
				}

				loadAlbumArt(song);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void setSeekPosition(int position) {
		// The base is updated first, then the cassette view receives the same position value.
		super.setSeekPosition(position);

		try {
			if (cassetteView != null) {
				cassetteView.setCurrentTimePosition(position);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onPlaybackUpdated() {
		try {
			if (cassetteView != null) {
				// Sends the current songInfo again, which may be null.
				cassetteView.setSongInfo(songInfo);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onRepeatChanged(HeadsetEvent operation) {
		super.onRepeatChanged(operation);

		try {
			if (vuMeter == null) {
				return;
			}

			// A connected Bluetooth headset, or a wired disconnect while a headset still reports
			// plugged in, scales the meter by player volume. Every other event scales it by the
			// audio stream level.
			if (operation == HeadsetEvent.BluetoothHeadsetConnected) {
				vuMeter.setVUScalingMode(VUScalingMode.PlayerVolumeLevel);
			} else if (operation == HeadsetEvent.WiredHeadsetDisconnected && HeadsetState.isHeadsetPlugged
					(requireContext())) {
				vuMeter.setVUScalingMode(VUScalingMode.PlayerVolumeLevel);
			} else {
				vuMeter.setVUScalingMode(VUScalingMode.AudioStreamLevel);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void invalidate() {
		// Only the cassette view is redrawn, and nothing here catches exceptions.
		if (cassetteView != null) {
			cassetteView.invalidate();
		}
	}

	@Override
	public final void onPauseTracking() {
		super.onPauseTracking();

		try {
			if (cassetteView != null) {
				cassetteView.onHide();
			}

			if (vuMeter != null) {
				vuMeter.onHide();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final void onCassetteClicked() {
		try {
			// Does nothing unless a cassette is loaded. An Internal source selects the Standard
			// mode, and any other source selects External.
			if (cassetteView != null && cassetteView.getCassetteInfo() != null) {
				CassetteImages.setMode(cassetteView.getCassetteInfo().source == MaterialSource.Internal ?
						ViewMode.Standard : ViewMode.External);
				final int value = 1;
				ThemeFragment themeFragment = (ThemeFragment)AppHelper.findInstance(ThemeFragment.class);

				// The catalogue switches to the grid of the clicked cassette.
				if (themeFragment != null) {
					themeFragment.setMode(CassetteImages.getMode());
				}

				// With the playlist on the right the settings pager goes to page 2, otherwise page
				// 1. The activity pager then goes to page 0 or 2 to match.
				final int page = SettingsPrefs.isPlaylistOnRight() ? value + 1 : value;

				PageSettingsFragment settingsFragment = (PageSettingsFragment)AppHelper.findInstance
						(PageSettingsFragment.class);

				if (settingsFragment != null) {
					settingsFragment.goToPage(page);
				}

				ActivityTracker
						.current().pageHelper
						.selectPage(SettingsPrefs.isPlaylistOnRight() ? 0 : 2);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final void applyPlaybackState(ServiceState playback) {
		try {
			// The state is stored first. Any state outside the three handled groups is only stored
			// and changes no view.
			playbackState = playback;

			if (playback == ServiceState.Playing || playback == ServiceState.Waiting) {
				if (cassetteView != null) {
					cassetteView.reelState = ReelState.Play;
					// frameCounter is reset before startPlayback each time the reels are set
					// running.
					cassetteView.frameCounter = 0;
					cassetteView.startPlayback();
				}

				if (vuMeter != null) {
					vuMeter.enable();
				}

				if (tapeView != null) {
					tapeView.play();
				}

				// The flag pairs are (true, true) for play, (false, false) for pause or stop, and
				// (true, false) for rewind.
				updatePlayButtonBackground(true, true);

				if (requireActivity() instanceof ValueProvider) {
					int currentPage = ((ValueProvider)requireActivity()).getCount();

					// Off the player page (page 1), tracking is paused right after playback starts.
					if (currentPage != 1) {
						onPauseTracking();
					}
				}
			} else if (playback == ServiceState.Paused || playback == ServiceState.Stopped) {
				if (cassetteView != null) {
					// The time position is captured before the reels are set to Stop and redrawn.
					cassetteView.updateTimePosition();
					cassetteView.reelState = ReelState.Stop;
					cassetteView.invalidate();
				}

				if (vuMeter != null) {
					vuMeter.disable();
				}

				if (tapeView != null) {
					tapeView.stop();
				}

				updatePlayButtonBackground(false, false);
			} else if (playback == ServiceState.Rewinding) {
				if (cassetteView != null) {
					// The view takes the current seekDirection before startPlayback, and the tape
					// view gets the same direction.
					cassetteView.rewindDirection = seekDirection;
					cassetteView.reelState = ReelState.Rewind;
					cassetteView.frameCounter = 0;
					cassetteView.startPlayback();
				}

				if (tapeView != null) {
					tapeView.rewind(seekDirection);
				}

				if (vuMeter != null) {
					vuMeter.disable();
				}

				updatePlayButtonBackground(true, false);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final void applyReplacePolicy() {
		try {
			if (cassetteView != null) {
				synchronized (LOCK) {
					CassetteInfo source = cassetteView.getCassetteInfo();

					// Replaces the cassette unless the order is NeverReplace and a cassette is
					// already loaded. A forward seek takes the catalogue's next entry and any
					// other direction takes the previous one. With nothing loaded, a replacement
					// always happens and null is passed to the catalogue. For example, with
					// NeverReplace and a cassette shown, nothing changes; with no cassette and a
					// forward seek, getNext(null) is used.
					if (AppSettings.getCassetteOrder() != CassetteOrder.NeverReplace || source == null) {
						CassetteInfo cloneInfo = (seekDirection == RewindDirection.Forward) ? TapeCatalog.catalog
								.getNext(source) :
								TapeCatalog.catalog
										.getPrevious(source);
						cassetteView.setCassetteInfo(cloneInfo);
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onTrackSelected(CassetteInfo info) {
		try {
			synchronized (LOCK) {
				// The id is stored even when the view is not bound. Java monitors are reentrant,
				// so handleCassetteLoad can call this method while it already holds LOCK.
				CassetteImages.setLastCassetteId(info.id);

				if (cassetteView != null) {
					cassetteView.setCassetteInfo(info);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onStop() {
		if (cassetteView != null && cassetteView.getCassetteInfo() != null) {
			// Records the id of the loaded cassette before the base stops.
			CassetteImages.setLastCassetteId(cassetteView.getCassetteInfo().id);
		}

		// The base runs even when no cassette is loaded.
		super.onStop();
	}

	@Override
	public final void handleCassetteLoad(CassetteInfo info) {
		try {
			if (cassetteView != null) {
				synchronized (LOCK) {
					// With no cassette view, the load is dropped entirely.
					CassetteInfo existing = cassetteView.getCassetteInfo();

					// If a cassette is already shown, a clone of the new info is loaded, the
					// catalogue selects its id and the activity moves to page 1. Otherwise only
					// the id is recorded.
					if (existing != null) {
						onTrackSelected(info.clone());
						TapeCatalog.catalog.select(info.id);

						if (ActivityTracker.current() != null) {
							ActivityTracker.current().pageHelper.selectPage(1);
						}
					} else {
						CassetteImages.setLastCassetteId(info.id);
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final void updateIndicatorVisibility() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing ConnectivityManager or no active network counts as disconnected and hides
			// the label.
			NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
			final int indicator = network != null && network.isConnected() ? View.VISIBLE : View.GONE;
			View view = rootView.findViewById(R.id.tvVuMeterLeft);

			// Visibility is written only when it differs from the current value.
			if (view != null && view.getVisibility() != indicator) {
				view.setVisibility(indicator);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			int id = view.getId();

			// A VU meter click opens settings page 1 with the playlist on the right, or page 2
			// otherwise, then selects activity page 0 or 2.
			if (id == R.id.cassetteView1) {
				onCassetteClicked();
			} else if (id == R.id.vumeter_control) {
				final int page = SettingsPrefs.isPlaylistOnRight() ? 1 : 2;
				PageSettingsFragment settingsFragment = (PageSettingsFragment)AppHelper.findInstance
						(PageSettingsFragment.class);

				if (settingsFragment != null) {
					settingsFragment.goToPage(page);
				}

				ActivityTracker.current().pageHelper.selectPage(SettingsPrefs.isPlaylistOnRight() ? 0 : 2);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// The base handler runs for every click, after the try block, so an exception above does
		// not stop it.
		super.onClick(view);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View container_view = super.onCreateView(inflater, container, savedInstanceState);

		// The background is applied to rootView, not the returned view, after the base has created
		// the view.
		BitmapRecycler.applyBackground(requireActivity(), rootView);

		return container_view;
	}

	@Override
	public void onDestroyView() {
		try {
			// Undoes bindViews: it unregisters, disposes both views, then clears the background
			// before releasing the view tree.
			ResourceLookup.registry.remove(this);

			if (vuMeter != null) {
				vuMeter.dispose();
			}

			if (cassetteView != null) {
				cassetteView.dispose();
			}

			BitmapRecycler.clearBackground(rootView);
			BitmapRecycler.releaseViewTree(rootView);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Called last and outside the try block, so the base runs even when cleanup throws.
		super.onDestroyView();
	}
}
