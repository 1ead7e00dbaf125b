/*
 * Watches a Cursor for content changes and merges bursts of them into one listener call. Each
 * change records its time and, if no check is pending, schedules a check 21 s later. That check
 * calls the listener only when the last change is more than 20 s old, and otherwise schedules
 * itself again. getInstance queries every column of a URI and owns the resulting cursor, while a
 * cursor passed to the constructor stays the caller's to close. release unregisters the observer,
 * cancels any pending check and makes later changes be ignored.
 */
package com.syterel.compactcassetteplayer.MediaPlayer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;

public class MediaStoreObserver
{
    private static String TAG = MediaStoreObserver.class.getSimpleName();
    private final Cursor mCursor;
    private final ContentObserver mObserver;
    private final OnChangeListener mListener;
    private boolean mRunning = true;
    /**
     * Set only by getInstance; release closes the cursor only when this is true.
     */
    private boolean mOwnsCursor = false;

    public static MediaStoreObserver getInstance(ContentResolver contentResolver, Uri contentUri, OnChangeListener listener)
    {
        Cursor cursor = contentResolver.query(contentUri, new String[]{"*"}, null, null, null);
        MediaStoreObserver observer = new MediaStoreObserver(cursor, listener);
        observer.mOwnsCursor = true;
        return observer;
    }

    public interface OnChangeListener
    {
        void onChange();
    }

    public MediaStoreObserver(Cursor cursor, OnChangeListener listener)
    {
        mCursor = cursor;
        mListener = listener;

        mObserver = new ObserverWithListener();
        mCursor.registerContentObserver(mObserver);
    }

    public void release()
    {
        mCursor.unregisterContentObserver(mObserver);
        if (mOwnsCursor)
            mCursor.close();
        releaseHandler();
        mRunning = false;
    }

    private class ObserverWithListener extends ContentObserver
    {
        public ObserverWithListener()
        {
            // new Handler() binds to the current thread's Looper, so this object must be built on
            // a thread that has one, and onChange then runs on that thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange)
        {
            if (mRunning)
                generateChangeEvent();
        }
    }


    private final long DEFAULT_WAITING_DURATION_MS = 21 * 1000;
    private final long DEFAULT_LAST_EVENT_OLDER_THAN_MS = 20 * 1000;
    private int mObserverEventsCounter = 0;
    private long mObserverLastEventTime = 0;
    private boolean mObserverInProgress = false;
    private Handler mObserverHandler = new Handler();

    public void generateChangeEvent()
    {
        try
        {
            mObserverLastEventTime = System.currentTimeMillis();
            mObserverEventsCounter++;

            if (!mObserverInProgress)
            {
                mObserverInProgress = true;
                mObserverHandler.postDelayed(mObserverRunnable, DEFAULT_WAITING_DURATION_MS);
            }
        }
        catch (Exception ex)
        {
            // Failures are shown through ErrorBox rather than thrown back into the content
            // observer callback.
            ErrorBox.Show(ex);
        }
    }

    // Notifies the listener only once no change event has arrived for the quiet period; otherwise checks again later.
    private final Runnable mObserverRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Example: changes arrive at 0 s and 5 s. The check at 21 s sees 16 s, which is not
            // over 20 s, so it retries at 42 s. There it sees 37 s and calls the listener once.
            if (System.currentTimeMillis() - mObserverLastEventTime > DEFAULT_LAST_EVENT_OLDER_THAN_MS)
            {
                mListener.onChange();
                mObserverEventsCounter = 0;
                mObserverInProgress = false;
            }
            else
                mObserverHandler.postDelayed(mObserverRunnable, DEFAULT_WAITING_DURATION_MS);
        }
    };

    private void releaseHandler()
    {
        if (mObserverInProgress && mObserverHandler != null)
            mObserverHandler.removeCallbacks(mObserverRunnable);
    }
}
