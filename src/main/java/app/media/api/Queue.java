package app.media.api;

import app.services.BaseSettings;
import media.HeadsetEvent;

public interface Queue extends BaseSettings
{
	void setQueue(HeadsetEvent queue);
}
