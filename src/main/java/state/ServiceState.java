package state;

/**
 * States the playback service can be at any moment. Sent to the UI as a Serializable extra;
 * MediaNotificationBuilder relies on Stopped and Playing keeping ordinals 2 and 4.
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
    Waiting,//playback was requested and waits for the player to be ready.
    Rewinding;//the playback is being rewound.
}
