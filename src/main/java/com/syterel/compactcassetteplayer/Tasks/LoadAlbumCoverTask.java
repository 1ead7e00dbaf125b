/*
 * Looks up the album art of a song's album in the MediaStore and shows it in an ImageView.
 * doInBackground queries the albums table for rows whose ALBUM equals the song's album, decodes
 * the first row's ALBUM_ART file and scales it to a square whose side comes from a dimension
 * resource. Any exception is caught and wrapped in an AsyncTaskResult instead of escaping the
 * worker thread. onPostExecute runs on the UI thread and either reports the wrapped exception
 * through ErrorBox or sets the bitmap, falling back to the default song cover when no art was
 * found. Only the first argument given to execute is used.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.ImageHelper;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.R;

//type of the params passed to the .execute()
//the type of the progress unit value computed by doInBackground()
//the return value will be passed to the onPostExecute()
public class LoadAlbumCoverTask extends AsyncTask<SongInfo, Void, AsyncTaskResult<Bitmap>> {

    public LoadAlbumCoverTask(ContentResolver contentResolver, ImageView imageView) {
        mContentResolver = contentResolver;
        mImageView = imageView;
    }

    /**
     * Used only for the album query; it must be set before execute.
     */
    ContentResolver mContentResolver;

    public ContentResolver getContentResolver() {
        return mContentResolver;
    }

    /**
     * May be null, in which case a decoded cover is simply not shown.
     */
    ImageView mImageView;

    @Override
    protected AsyncTaskResult<Bitmap> doInBackground(SongInfo... params) {
        AsyncTaskResult<Bitmap> result;
        try {
            Bitmap cover = null;

            // Calling execute with no arguments throws here; the exception is caught and reported
            // in onPostExecute.
            SongInfo songInfo = params[0];

            Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] proj = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ALBUM};
            Cursor mCursor = mContentResolver.query(uri, proj, MediaStore.Audio.Albums.ALBUM +
                    "=?", new String[]{String.valueOf(songInfo.getAlbum())}, MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
            // Only the first matching row is read; no match leaves cover null, so the default
            // image is shown.
            if (mCursor != null && mCursor.moveToFirst()) {
                String coverPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

                // A null or blank art path also leaves cover null.
                if (coverPath != null && !coverPath.trim().isEmpty()) {
                    // The dimension is in pixels and cast to int, so 120.6 becomes 120.
                    int size = (int) (App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size));
                    Bitmap bmp = ImageHelper.decodeCoverArt(coverPath, size, size);
                    if (bmp != null) {
                        // createScaledBitmap can return the source bitmap itself when it is
                        // already that size, so the source is recycled only when a new bitmap was
                        // made.
                        cover = Bitmap.createScaledBitmap(bmp, size, size, false);
                        if (bmp != cover) {
                            bmp.recycle();
                        }
                    }
                }
            }
            // Closed outside the moveToFirst branch so an empty cursor is closed too.
            if (mCursor != null) {
                mCursor.close();
            }

            result = new AsyncTaskResult<>(cover);
        } catch (Exception ex) {
            result = new AsyncTaskResult<>(ex);
        }
        return result;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Bitmap> result) {
        try {
            if (result.getException() == null) {
                Bitmap cover = result.getResult();
                if (mImageView != null) {
                    // Clears the previous image before the new one or the fallback is set.
                    mImageView.setImageBitmap(null);
                    if (cover != null) {
                        mImageView.setImageBitmap(cover);
                    } else {
                        mImageView.setImageDrawable(ImageHelper.getCoverSong());
                    }
                }
            } else {
                ErrorBox.Show(result.getException());
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }
}
