/*
 * A splitting iterator that carries the splitter's MatcherHolder strategy alongside the input,
 * limit and trimmer kept by SplittingIterator.
 */
package util.functional;

public final class SplitIterator extends Splitter.SplittingIterator {
    public final MatcherHolder strategy;

    public SplitIterator(MatcherHolder strategy, Splitter splitter, CharSequence sequence) {
        super(splitter, sequence);
        this.strategy = strategy;
    }
}
