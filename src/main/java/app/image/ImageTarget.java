/*
 * An abstract screen task that carries a public bitmap slot for image results.
 */
package app.image;

import android.graphics.Bitmap;

import app.task.ScreenTask;

public abstract class ImageTarget extends ScreenTask {
    public Bitmap bitmap;
}
