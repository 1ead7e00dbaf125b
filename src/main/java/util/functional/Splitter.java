/*
 * Splits a character sequence by a single-character strategy. splitToList creates a SplitIterator
 * over the input and collects each part it yields into a list that cannot be modified. The
 * splitter fixes its trimmer to NoneMatcher and its limit to Integer.MAX_VALUE, and each iterator
 * copies both.
 */
package util.functional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Splitter
{
    public final MatcherHolder strategy;
    public final int limit;
    public final CharMatcher.NoneMatcher trimmer;


    public Splitter(MatcherHolder matcherHolder)
    {
        this.strategy = matcherHolder;
        this.trimmer = CharMatcher.NoneMatcher.INSTANCE;
        this.limit = 2147483647;
    }

    public List<String> splitToList(CharSequence sequence)
    {
        // getClass serves as a null check: a null sequence or strategy throws NullPointerException
        // before any iterator is made.
        sequence.getClass();
        MatcherHolder holder = this.strategy;
        holder.getClass();
        AbstractIterator<String> iterator = new SplitIterator(holder, this, sequence);
        ArrayList list = new ArrayList();

        while(iterator.hasNext())
        {
            String part = (String) iterator.next();
            list.add(part);
        }

        // Callers get a read-only list; add or remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    public abstract static class SplittingIterator extends AbstractIterator<String> {
        public final CharMatcher.NoneMatcher trimmer;
        public final CharSequence toSplit;
        public int offset = 0;
        public int limit;

        public SplittingIterator(Splitter splitter, CharSequence toSplit)
        {
            this.state = State.NOT_READY;
            this.offset = 0;
            // Copies trimmer and limit from the splitter, so each iterator works with the
            // splitter's settings.
            this.trimmer = splitter.trimmer;
            this.limit = splitter.limit;
            this.toSplit = toSplit;
        }
    }
}
