/*
 * Carries a single-character matcher, which Splitter and SplitIterator keep as their split
 * strategy.
 */
package util.functional;

public final class MatcherHolder
{
    public final CharMatcher.IsMatcher matcher;
    public MatcherHolder(CharMatcher.IsMatcher matcher)
    {
        this.matcher = matcher;
    }
}
