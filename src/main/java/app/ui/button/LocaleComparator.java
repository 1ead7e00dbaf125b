/*
 * Compares two objects in one of two ways picked by kind; the target must be the a_2 button group
 * for kind 0 and a Collator for any other kind, or the casts throw.
 */
package app.ui.button;

import android.view.ViewGroup;

import app.language.LanguageItem;

import com.google.android.material.button.MaterialButton;

import java.text.Collator;
import java.util.Comparator;

// Kind 0 orders buttons by checked state, pressed state and child index; otherwise items are compared by name.
public final class LocaleComparator implements Comparator {

    public final int kind;

    public final Object target;

    public LocaleComparator(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                MaterialButton materialButton = (MaterialButton) obj;
                MaterialButton materialButton2 = (MaterialButton) obj2;
                int i = com.google.android.material.button.a_2.E;
                ViewGroup group = (com.google.android.material.button.a_2) this.target;
                int result = Boolean.valueOf(materialButton.I).compareTo(Boolean.valueOf(materialButton2.I));
                if (result == 0 && (result = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()))) == 0) {
                    result = Integer.compare(group.indexOfChild(materialButton), group.indexOfChild(materialButton2));
                }
                return result;
            default:
                // Item names are compared with the Collator's rules, so their order follows that
                // collator's locale rather than raw character codes.
                return ((Collator) this.target).compare(((LanguageItem) obj).name, ((LanguageItem) obj2).name);
        }
    }
}
