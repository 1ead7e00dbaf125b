package app.files;

import reporting.ErrorReporter;

import android.content.Context;
import android.os.Process;
import android.os.StrictMode;

import java.io.File;
import java.util.HashSet;

import common.AppConstants;
import common.IdProvider;

import downloads.DownloadItem;

import tasks.TaskWrapper;

import threads.ThreadConfig;

import callbacks.IntCallback;

import logging.ErrorLogger;

// 按 kind 分派执行的任务
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object target;
   public final Object extra;

   public TaskRunnable(Object target, int kind, Object extra) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
   }

   @Override
   public final void run() {
      Object target = this.target;
      Object extra = this.extra;
      // The kind selects how target and extra are cast; any value other than 0 to 3 runs the
      // default branch.
      switch (this.kind) {
         case 0:
            Context context = (Context)target;
            HashSet keptPaths = (HashSet) extra;

            try {
               // Keeps only files under "imported" whose paths are in keptPaths; a directory is
               // removed only when nothing inside it is kept.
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
               // Failures are logged, not thrown, so the cleanup never stops the calling thread.
               ErrorLogger.logError(e);
            }
            break;
         case 1: {
            ErrorReporter reporter = (ErrorReporter)target;
            int sdkLevel = AppConstants.SDK_LEVEL;
            reporter.handler.downloadManager.listener.onError((Exception) extra);
            break;
         }
         case 2:
            IntCallback callback = (IntCallback) extra;
            callback.onResult(((IdProvider) target).getId());
            break;
         case 3:
            // Priority and thread policy are set on the current thread before the wrapped runnable
            // runs, so it runs under them.
            ThreadConfig config = (ThreadConfig) target;
            Process.setThreadPriority(config.priority);
            if (config.policy != null) {
               StrictMode.setThreadPolicy(config.policy);
            }

            ((Runnable) extra).run();
            break;
         default: {
            TaskWrapper wrapper = (TaskWrapper) target;
            int sdkLevel = AppConstants.SDK_LEVEL;
            wrapper.handler.downloadManager.listener.onItem((DownloadItem) extra);
         }
      }

   }
}
