package com.syterel.compactcassetteplayer.MediaPlayer.Enums;

/**
 * States a service can be at any moment.
 */
public enum ServiceState
{
    /**
     * The starting state, before a context and a list are both assigned.
     */
    NotAssigned,//Neither the context, nor the list are assigned.
    Retrieving,//The music information is being retrieved.
    Stopped,//nothing is playing (neither paused, nor started).
    Preparing,//The MediaPlayer prepare() function is being called.
    Playing,//the MediaPlayer is playing.
    Paused,//the MediaPlayer is paused.
    Rewinding;//the playback is being rewound.
}
