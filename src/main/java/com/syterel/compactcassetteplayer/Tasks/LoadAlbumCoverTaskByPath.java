/*
 * Decodes an album cover from a file path on a worker thread and shows it in an ImageView.
 * doInBackground decodes the path from the first execute argument and scales it to a square sized
 * by a dimension resource, wrapping any exception in an AsyncTaskResult. onPostExecute on the UI
 * thread reports that exception through ErrorBox, or sets the bitmap, falling back to the default
 * album cover when nothing was decoded.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.ImageHelper;
import com.syterel.compactcassetteplayer.R;

//type of the params passed to the .execute()
//the type of the progress unit value computed by doInBackground()
//the return value will be passed to the onPostExecute()
public class LoadAlbumCoverTaskByPath extends AsyncTask<String, Void, AsyncTaskResult<Bitmap>> {

    public LoadAlbumCoverTaskByPath(ContentResolver contentResolver, ImageView imageView) {
        mContentResolver = contentResolver;
        mImageView = imageView;
    }

    ContentResolver mContentResolver;

    public ContentResolver getContentResolver() {
        return mContentResolver;
    }

    ImageView mImageView;

    @Override
    protected AsyncTaskResult<Bitmap> doInBackground(String... params) {
        AsyncTaskResult<Bitmap> result;
        try {
            Bitmap cover = null;

            // Only the first argument is used; calling execute with none throws, and the exception
            // is reported later.
            String coverPath = params[0];
            // A null or blank path skips decoding and leads to the fallback image.
            if (coverPath != null && !coverPath.trim().isEmpty()) {
                int size = (int) (App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size));
                Bitmap bmp = ImageHelper.decodeCoverArt(coverPath, size, size);
                if (bmp != null) {
                    cover = Bitmap.createScaledBitmap(bmp, size, size, false);
                    // Recycle only when scaling made a new bitmap; if sizes already matched, bmp
                    // is the cover itself.
                    if (bmp != cover) {
                        bmp.recycle();
                    }
                }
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
                    mImageView.setImageBitmap(null);
                    if (cover != null) {
                        mImageView.setImageBitmap(cover);
                    } else {
                        // The fallback here is the album cover, not the song cover used by
                        // LoadAlbumCoverTask.
                        mImageView.setImageDrawable(ImageHelper.getCoverAlbum());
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
