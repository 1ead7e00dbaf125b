/*
 * Restores a saved vertical scroll of the owner's ScrollView, keeping the horizontal offset zero,
 * when run.
 */
package app.ui.player;

public final class ScrollRunnable implements Runnable {
   public final PresetFragment owner;
   public final int scrollY;

   public ScrollRunnable(PresetFragment owner, int scrollY) {
      this.owner = owner;
      this.scrollY = scrollY;
   }

   @Override
   public void run() {
      this.owner.scrollView.scrollTo(0, this.scrollY);
   }
}
