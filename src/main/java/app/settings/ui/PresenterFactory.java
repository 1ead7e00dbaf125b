/*
 * Settings service that builds a BasePreferenceFragment for a given ContentSource.
 */
package app.settings.ui;

import app.services.BaseSettings;
import app.widget.BasePreferenceFragment;

import content.ContentSource;

public interface PresenterFactory extends BaseSettings {
    BasePreferenceFragment createPresenter(ContentSource type);
}
