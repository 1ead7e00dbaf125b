/*
 * Extends BaseSettings with one callback that receives a HeadsetEvent.
 */
package app.media.api;

import app.services.BaseSettings;
import app.events.HeadsetEvent;

public interface Queue extends BaseSettings
{
	void onHeadsetEvent(HeadsetEvent event);
}
