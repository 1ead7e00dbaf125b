package com.syterel.compactcassetteplayer.Views.Cassette;

// Requests a garbage collection after the cassette textures were reloaded.
public final class GcRunnable implements Runnable {
   @Override
   public final void run() {
      // This only asks the VM to collect. The VM may ignore the request.
      System.gc();
   }
}
