/*
 * Decodes a drawable resource into a bitmap on a worker thread and sets it on an ImageView.
 * doInBackground wraps either the bitmap or the exception in an AsyncTaskResult, and onPostExecute
 * shows the bitmap on the UI thread or reports the exception through ErrorBox.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;

//type of the params passed to the .execute()
//the type of the progress unit value computed by doInBackground()
//the return value will be passed to the onPostExecute()
public class LoadDrawableTask extends AsyncTask<Integer, Void, AsyncTaskResult<Bitmap>> {

    public LoadDrawableTask(ContentResolver contentResolver, ImageView imageView) {
        mContentResolver = contentResolver;
        mImageView = imageView;
    }

    ContentResolver mContentResolver;

    public ContentResolver getContentResolver() {
        return mContentResolver;
    }

    ImageView mImageView;

    @Override
    protected AsyncTaskResult<Bitmap> doInBackground(Integer... params) {
        AsyncTaskResult<Bitmap> result;
        try {
            // params[0] is the resource id; BitmapFactory.decodeResource returns null when the
            // resource cannot be decoded, which counts as success here.
            result = new AsyncTaskResult<>(BitmapFactory.decodeResource(App.getInstance().getResources(), params[0]));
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
                // With a null bitmap or view the image is left unchanged; unlike the cover tasks,
                // it is not cleared and no fallback is set.
                if (mImageView != null && cover != null) {
                    mImageView.setImageBitmap(cover);
                }
            } else {
                ErrorBox.Show(result.getException());
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }
}
