/*
 * Endless random order over the indices 0 to size-1. refill shuffles them, nextValue and
 * previousValue step through with wraparound, and a new shuffle starts each time nextValue runs
 * off the end. After dispose drops the list, any other call fails.
 */
package app.media5;

import app.media.api.Disposable;

import java.util.ArrayList;
import java.util.Collections;

// ==================== Shuffle Queue ====================
 public final class ShuffleQueue implements Disposable {

    public ArrayList<Integer> values = new ArrayList<>();
    public int index;



    /**
     * Advances before reading, so with values [2,0,1] at index 0 it returns 0, then 1, then the
     * head of a fresh shuffle.
     */
    public final int nextValue() {
        Integer value = values.get(index);
        value.intValue();
        index++;
        if (index >= values.size()) {
            index = 0;
            Collections.shuffle(values);

            // Reshuffle a few times so the same value does not repeat across rounds
            int attempts = 3;
            // value is the element the previous call returned; up to three extra shuffles try to
            // keep it from also heading the new round, so a repeat is still possible.
            while (values.size() > 1 && value.equals(values.get(index))) {
                if (attempts <= 0) break;
                attempts--;
                Collections.shuffle(values);
            }
        }
        return values.get(index).intValue();
    }


    public final int previousValue() {
        index--;
        if (index < 0) {
            index = values.size() - 1;
        }
        return values.get(index).intValue();
    }


    public final void refill(int size) {
        values.clear();
        for (int i = 0; i < size; i++) {
            values.add(i);
        }
        Collections.shuffle(values);
        index = 0;
    }

    @Override
    public final void dispose() {
        ArrayList<Integer> arrayList = values;
        if (arrayList != null) {
            arrayList.clear();
            values = null;
        }
    }
}
