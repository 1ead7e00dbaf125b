/*
 * Ordered table mapping Android state specs to StateValue objects: lookups return the value of the
 * first spec matching the given states. Entries come from addState, directly or via inflate
 * reading the item children of an XML element; specs and values are parallel arrays whose first
 * stateCount slots are filled, grown ten at a time.
 */
package app.stateful;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import app.attrs.AttrIds;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateMap {
    public int[][] stateSpecs;
    public int stateCount;

    public StateValue defaultValue;
    public StateValue[] values;

    public StateMap() {
        stateSpecs = new int[10][];
        values = new StateValue[10];
    }

    public final void addState(int[] stateSet, StateValue value) {
        // The first entry, or any later entry with an empty spec, becomes the fallback; a later
        // empty spec replaces an earlier default.
        if (stateCount == 0 || stateSet.length == 0) {
            defaultValue = value;
        }

        // Example: adding an eleventh entry when stateCount is 10 copies both arrays into new ones
        // of length 20.
        if (stateCount >= stateSpecs.length) {
            int[][] temp = new int[stateCount + 10][];
            System.arraycopy(stateSpecs, 0, temp, 0, stateCount);
            stateSpecs = temp;

            final StateValue[] tempValues = new StateValue[stateCount + 10];
            System.arraycopy(values, 0, tempValues, 0, stateCount);
            values = tempValues;
        }

        stateSpecs[stateCount] = stateSet;
        values[stateCount] = value;
        stateCount++;
    }

    public final StateValue valueForStates(int[] stateSet) {
        int index = -1;

        int[][] specs = stateSpecs;
        for (int i = 0; i < stateCount; i++) {
            if (StateSet.stateSetMatches(specs[i], stateSet)) {
                index = i;
                break;
            }
        }

        // If there was no best match, look for a default match
        if (index < 0) {
            // Second pass probes each spec against the empty wildcard set; if that fails too, the
            // default is returned, which is null when nothing was added.
            final int[] stateSetDefault = StateSet.WILD_CARD;

            specs = stateSpecs;
            for (int i = 0; i < stateCount; i++) {
                if (StateSet.stateSetMatches(specs[i], stateSetDefault)) {
                    index = i;
                    break;
                }
            }
        }

        return index < 0 ? defaultValue : values[index];
    }

    public static StateMap ofDefault(StateValue defaultValue) {
        final StateMap stateMap = new StateMap();
        stateMap.addState(StateSet.WILD_CARD, defaultValue);
        return stateMap;
    }

    public final void inflate(
            Context context,
            XmlResourceParser parser,
            AttributeSet attrs,
            Resources.Theme theme
                ) throws IOException, XmlPullParserException {
        // Only direct children of the current element are read: with the parser on a root at depth
        // 1, items at depth 2 are parsed, deeper tags are skipped, and the loop ends at the root's
        // end tag.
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

            final int[] attributes = AttrIds.carouselIds;
            final TypedArray a;

            if (theme == null) {
                a = context.getResources().obtainAttributes(attrs, attributes);
            } else {
                a = theme.obtainStyledAttributes(attrs, attributes, 0, 0);
            }

            // Index 5 of the looked-up attribute set supplies the value, falling back to
            // DefaultValue(0f); the pooled TypedArray is recycled right after.
            final StateValue stateValue = SnackPosition.fromTypedArray(a, 5,
                    new DefaultValue(0f));
            a.recycle();

            final int count = attrs.getAttributeCount();
            final int[] states = new int[count];
            int stateCount = 0;

            for (int i = 0; i < count; i++) {
                int attr = attrs.getAttributeNameResource(i);
                switch (attr) {
                    case 2130969185 -> {
                        // Non-state-related attributes
                    }
                    default -> {
                        // Each other attribute becomes a state, its resource id when true and the
                        // negated id when false, so one true and one false attribute give {idA,
                        // -idB}; trimStateSet drops unused slots.
                        states[stateCount++] = attrs.getAttributeBooleanValue(i, false)
                                ? attr : -attr;
                    }
                }
            }

            addState(StateSet.trimStateSet(states, stateCount), stateValue);
        }
    }
}
