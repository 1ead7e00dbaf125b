/*
 * Common base of the settings services; adds nothing to Disposable.
 */
package app.services;

import app.media.api.Disposable;

public interface BaseSettings extends Disposable {
}
