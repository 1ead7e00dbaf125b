/*
 * Deletes entries under the app's filesDir/imported directory that are not in a set of paths to
 * keep. run casts target to a Context and extra to a HashSet of path strings; run never reads
 * kind. A top-level file is removed when its path is absent from the set. A subdirectory is
 * removed whole only when no file anywhere beneath it is kept.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.util.HashSet;

import logging.ErrorLogger;

// Removes imported files that are no longer kept
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object target;
   public final Object extra;

   public TaskRunnable(Object target, int kind, Object extra) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
   }

   /**
    * target is the Context and extra the HashSet of file paths to keep.
    */
   @Override
   public final void run() {
      Context context = (Context) this.target;
      HashSet keptPaths = (HashSet) this.extra;

      try {
         // listFiles builds its paths from this string, so they match kept paths only when those
         // were formed as filesDir + "/imported/...", as copyUriToFile does.
         File[] files = (new File(context.getFilesDir() + "/imported")).listFiles();
         if (files != null) {
            int count = files.length;

            for (int i = 0; i < count; ++i) {
               File file = files[i];
               if (file.isDirectory()) {
                  if (!FilePathUtils.containsAnyFile(file, keptPaths)) {
                     FilePathUtils.deleteRecursively(file);
                  }
               } else if (file.isFile() && !keptPaths.contains(file.getPath())) {
                  FilePathUtils.deleteQuietly(file);
               }
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }
}
