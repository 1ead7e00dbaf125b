package app.debounce;

import android.os.Handler;

import logging.ErrorLogger;

/**
 * Delays listener updates until the text length has stopped changing for 500 ms; the listener must
 * implement SuggestionListener.
 */
public final class CaptionSuggester {
   public Object listener;
   public final Object lock = new Object();
   public String text = "";
   public boolean isScheduled = false;
   public final Handler handler = new Handler();
   public final Runnable updateTask = new Runnable() {
      @Override
      public final void run() {
         CaptionSuggester suggester = CaptionSuggester.this;
         try {
            Object listener = suggester.listener;
            if (listener != null) {
               ((SuggestionListener) listener).onTextChanged(suggester.text);
            }
         } catch (Exception e) {
            ErrorLogger.log(e);
         } finally {
            // Cleared even when the listener throws, so the next length change can schedule again.
            suggester.isScheduled = false;
         }
      }
   };

   // Passes the current text to the listener 500 ms after the last change in length,
   // restarting the delay on every such change of a text with at least two characters.
   public final void setText(final String text) {
      // A null argument is ignored and the stored text stays as it was.
      if (this.text != null && text != null) {
         synchronized (this.lock) {
            // Same-length edits never reschedule, but they are still stored below, so a pending
            // task delivers them.
            if (text.length() >= 2 && this.text.length() != text.length()) {
               if (this.isScheduled) {
                  this.handler.removeCallbacks(this.updateTask);
               }

               this.handler.postDelayed(this.updateTask, 500L);
               this.isScheduled = true;
            }
         }

         this.text = text;
      }
   }

   public interface SuggestionListener {
      void onTextChanged(String text);
   }
}
