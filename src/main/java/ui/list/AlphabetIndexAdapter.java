package ui.list;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import app.media.api.Named;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Adapter rows are the distinct upper-cased initials, sorted; items with a null or empty name get
 * no letter but still count as positions.
 */
public class AlphabetIndexAdapter extends ArrayAdapter<String> implements SectionIndexer {

    public final String[] sections;
    // first list position for each upper-case initial letter
    public final HashMap<String, Integer> letterIndex;

    public AlphabetIndexAdapter(Context context, ArrayList<? extends Named> objects) {
        super(context, 0, new ArrayList<>());
        letterIndex = new HashMap<>();
        int letterIx = 0;

        for (Named item : objects) {
            String section = item.getName();
            if (section != null && section.length() >= 1) {
                String letter = section.substring(0, 1).toUpperCase();

                // Only the first occurrence is kept, so a letter maps to its earliest position.
                if (!letterIndex.containsKey(letter)) {
                    letterIndex.put(letter, letterIx);
                }
            }
            // Counted for every item, including skipped ones, so stored indexes match positions in
            // the source list.
            letterIx++;
        }
        Set<String> sectionLetters = letterIndex.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];

        // Each sorted letter becomes one adapter row, so row i shows sections[i].
        for (int i = 0; i < sectionList.size(); i++) {
            sections[i] = sectionList.get(i);
            super.add(sections[i]);
        }
    }

    @Override
    public final int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes return -1 instead of indexing the array.
        if (sections != null && sectionIndex >= 0 && sectionIndex < sections.length) {
            return letterIndex.get(sections[sectionIndex]);
        }
        return -1;
    }

    @Override
    public final int getSectionForPosition(int i) {
        // Every position reports section 1, whatever the list contents.
        return 1;
    }

    @Override
    public final Object[] getSections() {
        return sections;
    }
}
