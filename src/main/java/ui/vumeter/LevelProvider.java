/*
 * Marks a disposable source of meter levels; it adds no methods to Disposable.
 */
package ui.vumeter;

import app.media.api.Disposable;

public interface LevelProvider extends Disposable {
}
