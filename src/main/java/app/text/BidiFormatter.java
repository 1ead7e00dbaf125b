/*
 * Estimates the writing direction of text and wraps it with Unicode direction marks so it displays
 * correctly inside a left-to-right or right-to-left context. getEntryDirection and
 * getExitDirection scan from the start or the end with a DirectionalityEstimator, returning 1 for
 * right-to-left, -1 for left-to-right and 0 when undetermined. unicodeWrap combines those results
 * with the DelayedTask heuristics and the instance's isRtl flag to choose marks and embedding
 * characters.
 */
package app.text;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public final boolean isRtl;

    static {
        // Makes sure the direction heuristics are initialized before the formatters below.
        DelayedTask.HeuristicBase firstStrong = DelayedTask.FIRST_STRONG;
    }

    public static final String lrmString = Character.toString('\u200E');
    public static final String rlmString = Character.toString('\u200F');

    public BidiFormatter(boolean isRtlContext) {
        DelayedTask.HeuristicBase ltr = DelayedTask.LTR;
        this.isRtl = isRtlContext;
    }

    public static int getEntryDirection(CharSequence str) {
        final DirectionalityEstimator estimator = new DirectionalityEstimator(str);
        int result = 0;
        int embeddingLevel = 0;
        int lastStrongDir = 0;
        estimator.index = 0;
        while (estimator.index < estimator.length && result == 0) {
            int nextChar;
            // A high surrogate starts a supplementary code point, so both chars are consumed and
            // the full code point's directionality is used.
            if (Character.isHighSurrogate(estimator.lastChar = estimator.text.charAt(estimator.index))) {
                int cp = Character.codePointAt(estimator.text, estimator.index);
                estimator.index += Character.charCount(cp);
                nextChar = Character.getDirectionality(cp);
            } else {
                estimator.index++;
                char c = estimator.lastChar;
                // Chars below U+0700 read the precomputed cache instead of calling
                // Character.getDirectionality.
                nextChar = c < 0x0700
                        ? DirectionalityEstimator.directionalityCache[c]
                        : Character.getDirectionality(c);
            }

            // Cases are Character directionality values: 0 left-to-right, 1 and 2 right-to-left, 9
            // whitespace, 14 and 15 LRE/LRO, 16 and 17 RLE/RLO, 18 PDF.
            switch (nextChar) {
                case 1:
                case 2:
                    if (embeddingLevel == 0) return 1;
                    result = embeddingLevel;
                    break;
                case 0:
                    if (embeddingLevel == 0) return -1;
                    result = embeddingLevel;
                    break;
                case 14:
                case 15:
                    ++embeddingLevel;
                    lastStrongDir = -1;
                    break;
                case 16:
                case 17:
                    ++embeddingLevel;
                    lastStrongDir = 1;
                    break;
                case 18:
                    --embeddingLevel;
                    lastStrongDir = 0;
                    break;
                case 9:
                    break;
                // Other classes, such as digits, record the current depth; at depth 0 result stays
                // 0 and scanning continues.
                default:
                    result = embeddingLevel;
                    break;
            }
        }

        // Reached only when scanning stopped inside an embedding. lastStrongDir holds the
        // direction of the most recent opener and is cleared by PDF, in which case the backward
        // walk finds the opener at depth result.
        if (result != 0) {
            if (lastStrongDir != 0) {
                return lastStrongDir;
            }

            // Walk back to find the embedding that holds the first strong character.
            while (estimator.index > 0) {
                byte dir = estimator.previousDirectionality();
                switch (dir) {
                    case 18:
                        ++embeddingLevel;
                        break;
                    case 14:
                    case 15:
                        if (embeddingLevel == result) return -1;
                        --embeddingLevel;
                        break;
                    case 16:
                    case 17:
                        if (embeddingLevel == result) return 1;
                        --embeddingLevel;
                        break;
                }
            }
        }

        return 0;
    }

    /**
     * Scans backward from the end. PDF raises the depth because it closes an embedding opened
     * further left, and the opener found at the depth stored in result decides. For "abc", 'c' at
     * depth 0 gives -1; empty text gives 0.
     */
    public static int getExitDirection(CharSequence str) {
        final DirectionalityEstimator estimator = new DirectionalityEstimator(str);
        int result = 0;
        int embeddingLevel = 0;
        estimator.index = estimator.length;

        while (estimator.index > 0) {
            byte dir = estimator.previousDirectionality();
            switch (dir) {
                case 1:
                case 2:
                    if (embeddingLevel == 0) return 1;
                    if (result == 0) result = embeddingLevel;
                    break;
                case 0:
                    if (embeddingLevel == 0) return -1;
                    if (result == 0) result = embeddingLevel;
                    break;
                case 14:
                case 15:
                    if (result == embeddingLevel) return -1;
                    --embeddingLevel;
                    break;
                case 16:
                case 17:
                    if (result == embeddingLevel) return 1;
                    --embeddingLevel;
                    break;
                case 18:
                    ++embeddingLevel;
                    break;
                case 9:
                    break;
                default:
                    if (result == 0) result = embeddingLevel;
                    break;
            }
        }

        return 0;
    }

    /**
     * Null input returns null. The result is a new builder holding an optional leading mark, the
     * text, possibly wrapped in an embedding, and an optional trailing mark.
     */
    public SpannableStringBuilder unicodeWrap(CharSequence input) {
        DelayedTask.TextHeuristic heuristic = DelayedTask.FIRST_STRONG;
        if (input == null) return null;

        boolean isInputRtl = heuristic.isRtl(input, input.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        boolean isStartRtl = (isInputRtl ? DelayedTask.RTL : DelayedTask.LTR).isRtl(input, input.length());
        String mark = "";

        // LRM is added in an LTR context when the start is judged right-to-left or the entry
        // direction is 1; RLM is the mirrored case for an RTL context.
        boolean needLeadingMark = !this.isRtl
                && (isStartRtl || getEntryDirection(input) == 1);

        boolean needTrailingMark = this.isRtl
                && (!isStartRtl || getEntryDirection(input) == -1);

        if (needLeadingMark) {
            result.append(lrmString);
        } else if (needTrailingMark) {
            result.append(rlmString);
        } else {
            result.append(mark);
        }

        // When the text's direction differs from the context it is wrapped in RLE (U+202B) or LRE
        // (U+202A) and closed with PDF (U+202C).
        if (isInputRtl != this.isRtl) {
            result.append(isInputRtl ? '\u202B' : '\u202A');
            result.append(input);
            result.append('\u202C');
        } else {
            result.append(input);
        }

        boolean isEndRtl = (isInputRtl ? DelayedTask.RTL : DelayedTask.LTR).isRtl(input, input.length());

        // Same rule as the leading mark, but checked with getExitDirection.
        boolean finalNeedLrm = !this.isRtl
                && (isEndRtl || getExitDirection(input) == 1);

        boolean finalNeedRlm = this.isRtl
                && (!isEndRtl || getExitDirection(input) == -1);

        if (finalNeedLrm) {
            result.append(lrmString);
        } else if (finalNeedRlm) {
            result.append(rlmString);
        } else {
            result.append(mark);
        }

        return result;
    }

    public static final BidiFormatter defaultLtr = new BidiFormatter(false);
    public static final BidiFormatter defaultRtl = new BidiFormatter(true);

    /**
     * Cursor over the text: index is the next position when scanning forward and the end of the
     * unread part when scanning backward; lastChar is the char read last.
     */
    public static final class DirectionalityEstimator {
        /**
         * 1792 entries, one per char from U+0000 to U+06FF, filled once by the static block below.
         */
        public static final byte[] directionalityCache = new byte[1792];
        public int index;
        public char lastChar;
        public final int length;
        public final CharSequence text;

        static {
            for (int i = 0; i < 0x0700; i++) {
                directionalityCache[i] = Character.getDirectionality(i);
            }
        }

        public DirectionalityEstimator(CharSequence text) {
            this.text = text;
            this.length = text.length();
        }

        /**
         * Steps index back over one code point, treating a low surrogate as the end of a pair.
         * Requires index > 0; both callers check this first.
         */
        public final byte previousDirectionality() {
            this.lastChar = this.text.charAt(this.index - 1);
            byte result;

            if (Character.isLowSurrogate(this.lastChar)) {
                int cp = Character.codePointBefore(this.text, this.index);
                this.index -= Character.charCount(cp);
                result = Character.getDirectionality(cp);
            } else {
                --this.index;
                char c = this.lastChar;
                result = c < 0x0700
                        ? directionalityCache[c]
                        : (byte) Character.getDirectionality(c);
            }

            return result;
        }
    }
}
