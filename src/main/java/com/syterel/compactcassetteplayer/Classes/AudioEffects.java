/*
 * Holds an Android Equalizer and BassBoost and reports whether each effect could be created. Until
 * CreateEqualizer succeeds, getEqualizer returns null and isEqualizerSupported returns false.
 */
package com.syterel.compactcassetteplayer.Classes;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.util.Log;

public class AudioEffects {

	private static final String TAG = "AudioEffects";

	public boolean isEqualizerSupported() {
		return mIsEQSupported;
	}

	public boolean isBassBoostSupported() {
		return mIsBBSupported;
	}

	public boolean isVisualizerSupported() {
		return mIsVIZSupported;
	}

	private Equalizer mEqualizer;
	private BassBoost mBassBoost;
	private boolean mIsEQSupported;
	private boolean mIsBBSupported;
	private boolean mIsVIZSupported;

    public void init() {

    }

	public Equalizer getEqualizer() {
		return mEqualizer;
	}

	public void CreateEqualizer(int audioSessionId)
	{
		try {

			// Releases the previous equalizer first, so calling this again for a new session frees
			// the old effect's resources.
			if (mEqualizer != null)
				mEqualizer.release();

			mEqualizer = new Equalizer(0, audioSessionId);

			mIsEQSupported = true;

		} catch (final Throwable x) {
			mIsEQSupported = false;
			Log.w(TAG, "Failed to create equalizer.", x);
		}

	}

	public BassBoost getBassBoost() {
		return mBassBoost;
	}

	public void setBassBoost(BassBoost mBassBoost) {
		this.mBassBoost = mBassBoost;
	}
}
