/*
 * Immutable selector mapping state specs to SnackPosition values, plus four optional StateMaps
 * whose defaults override parts of the result. load resolves a resource reference from a
 * TypedArray, parses the item children of an XML selector through parseItems into a Builder and
 * wraps the builder's arrays. inflate then yields a single SnackPosition, and hasStates reports
 * whether more than one entry exists anywhere. Builder entries follow the same ordering and
 * default rules as StateMap.addState.
 */
package app.stateful;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import app.attrs.AttrIds;

import j$.util.Objects;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateSelector {
    public final int stateCount;
    public final SnackPosition defaultValue;
    public final int[][] stateSpecs;
    public final SnackPosition[] values;
    public final StateMap stateMapOne;
    public final StateMap stateMapTwo;
    public final StateMap stateMapThree;
    public final StateMap stateMapFour;

    /**
     * Takes the builder's arrays by reference, so later changes to those arrays show through here.
     */
    public StateSelector(Builder builder) {
        stateCount = builder.stateCount;
        defaultValue = builder.defaultValue;
        stateSpecs = builder.stateSpecs;
        values = builder.values;
        stateMapOne = builder.stateMapOne;
        stateMapTwo = builder.stateMapTwo;
        stateMapThree = builder.stateMapThree;
        stateMapFour = builder.stateMapFour;
    }

    public static final class Builder {
        public int stateCount;
        public SnackPosition defaultValue;
        public int[][] stateSpecs;
        public SnackPosition[] values;
        public StateMap stateMapOne;
        public StateMap stateMapTwo;
        public StateMap stateMapThree;
        public StateMap stateMapFour;

        /**
         * Leaves the arrays null, so reset must run before addState, as load does.
         */
        public Builder() {
        }

        public Builder(SnackPosition baseline) {
            // The placeholder default from reset is replaced at once, since the first addState
            // sets defaultValue to baseline.
            reset();
            addState(StateSet.WILD_CARD, baseline);
        }

        public final void addState(int[] stateSet, SnackPosition value) {
            if (stateCount == 0 || stateSet.length == 0) {
                defaultValue = value;
            }

            if (stateCount >= stateSpecs.length) {
                int[][] temp = new int[stateCount + 10][];
                System.arraycopy(stateSpecs, 0, temp, 0, stateCount);
                stateSpecs = temp;

                final SnackPosition[] tempValues = new SnackPosition[stateCount + 10];
                System.arraycopy(values, 0, tempValues, 0, stateCount);
                values = tempValues;
            }

            stateSpecs[stateCount] = stateSet;
            values[stateCount] = value;
            stateCount++;
        }

        public final void reset() {
            this.defaultValue = new SnackPosition();
            stateSpecs = new int[10][];
            values = new SnackPosition[10];
        }
    }

    public static void parseItems(
            Builder builder,
            Context context,
            XmlResourceParser parser,
            AttributeSet attrs,
            Resources.Theme theme
                ) throws IOException, XmlPullParserException {
        // Same walk as StateMap.inflate: only direct item children of the current element are
        // read, until its end tag.
        final int innerDepth = parser.getDepth() + 1;

        int type;
        int depth;

        while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
                && ((depth = parser.getDepth()) >= innerDepth
                        || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            if (depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            final int[] attributes = AttrIds.dividerIds;
            final TypedArray a;

            if (theme == null) {
                a = context.getResources().obtainAttributes(attrs, attributes);
            } else {
                a = theme.obtainStyledAttributes(attrs, attributes, 0, 0);
            }

            // Indexes 0 and 1 of the looked-up attribute set hold resource ids, 0 when absent,
            // which SnackPosition.fromResources combines with a DefaultValue(0) fallback.
            SnackPosition snackPosition = SnackPosition.fromResources(context,
                    a.getResourceId(0, 0),
                    a.getResourceId(1, 0), new DefaultValue(0)).build();

            a.recycle();

            final int count = attrs.getAttributeCount();
            final int[] states = new int[count];
            int stateCount = 0;

            for (int i = 0; i < count; i++) {
                int attr = attrs.getAttributeNameResource(i);
                switch (attr) {
                    case 2130969937, 2130969948 -> {
                        // Non-state-related attributes
                    }

                    default -> {
                        // The id when the attribute is true, its negation when false; the listed
                        // ids above are skipped as non-state attributes.
                        states[stateCount++] = attrs.getAttributeBooleanValue(i, false)
                                ? attr : -attr;
                    }
                }
            }

            builder.addState(StateSet.trimStateSet(states, stateCount), snackPosition);
        }
    }

    public static StateSelector load(Context context, TypedArray typedArray, int index) {
        int resId = typedArray.getResourceId(index, 0);
        // Returns null before any parsing when the index holds no resource or the resource is not
        // of type xml.
        if (resId == 0 || !Objects.equals(
                context.getResources().getResourceTypeName(resId),
                "xml")) {
            return null;
        }

        StateSelector.Builder carousel = new StateSelector.Builder();
        carousel.reset();

        // try-with-resources closes the parser on every path.
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            final AttributeSet attrs = Xml.asAttributeSet(parser);

            int type;
            // Skips the prolog up to the root start tag; reaching the document end instead throws.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type
                    != XmlPullParser.END_DOCUMENT) {
                // Empty loop
            }

            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }

            final String name = parser.getName();

            // Only a selector root is parsed; any other root adds no entries, so load returns
            // null.
            if (name.equals("selector")) {
                parseItems(carousel, context, parser, attrs, context.getTheme());
            }
        } catch (XmlPullParserException | IOException | Resources.NotFoundException ignore) {
            carousel.reset();
        }

        return carousel.stateCount != 0 ? new StateSelector(carousel) : null;
    }

    public final SnackPosition inflate() {
        // With no maps set the default is returned as is; otherwise it is copied into a builder
        // and each present map overrides one part with that map's default only, not a state match.
        // stateMapThree feeds valueFour and stateMapFour feeds valueThree.
        SnackPosition snackPosition = defaultValue;
        StateMap stateMap1 = stateMapFour;
        StateMap stateMap2 = stateMapThree;
        StateMap stateMap3 = stateMapTwo;
        StateMap stateMap4 = stateMapOne;

        if (stateMap4 != null || stateMap3 != null
                || stateMap2 != null || stateMap1 != null) {
            SnackPosition.Builder color = snackPosition.toBuilder();
            if (stateMap4 != null) {
                color.valueOne = stateMap4.defaultValue;
            }
            if (stateMap3 != null) {
                color.valueTwo = stateMap3.defaultValue;
            }
            if (stateMap2 != null) {
                color.valueFour = stateMap2.defaultValue;
            }
            if (stateMap1 != null) {
                color.valueThree = stateMap1.defaultValue;
            }
            snackPosition = color.build();
        }

        return snackPosition;
    }

    public final boolean hasStates() {
        // Example: one selector entry with every map null or holding at most one entry gives
        // false; a map with two entries gives true.
        return !(
                stateCount <= 1 && (stateMapOne == null || stateMapOne.stateCount <= 1)
                        &&
                        (stateMapTwo == null || stateMapTwo.stateCount <= 1)
                        &&
                        (stateMapThree == null || stateMapThree.stateCount <= 1)
                        && (stateMapFour == null || stateMapFour.stateCount <= 1));
    }
}
