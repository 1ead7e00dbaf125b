package pages;

/**
 * Marks pager screens that show the ABC scroller when ABC listing is enabled.
 */
public interface OptionalPage {
}
