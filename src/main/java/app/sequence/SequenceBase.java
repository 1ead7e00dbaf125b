/*
 * Base class that calls the PlayerSettings constructor with 0.
 */
package app.sequence;

import app.media.service.PlayerSettings;

public class SequenceBase extends PlayerSettings {
   protected SequenceBase() {
      super(0);
   }
}
