package mediahost;

/**
 * Events a PlayerHost sends to its listeners: Prepared when the watched library content has
 * changed and settled (or a list refresh is asked for), Running while the album art scan that
 * follows is under way, Done when that scan has finished or the host is released.
 */
public enum PlayerEvent {
    /**
     * Notifier.state keeps the last one posted.
     */
    Prepared,
    Running,
    Done
}
