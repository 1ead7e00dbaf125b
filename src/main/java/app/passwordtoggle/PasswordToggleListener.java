/*
 * Handles a click in one of two ways chosen by the type code given at construction. Type 0
 * switches a held edit field between masked and plain text and keeps its cursor. Any other type
 * asks a list fragment to refresh its selection.
 */
package app.passwordtoggle;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import app.listing.SelectableListFragment;

final public class PasswordToggleListener implements View.OnClickListener {
    public final int type;
    public final Object instance;

    public PasswordToggleListener(int type, Object instance) {
        this.type = type;
        this.instance = instance;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
            {
                PasswordEditHolder holder = (PasswordEditHolder)instance;

                if (holder.editText != null) {
                    // The selection end is saved before the transformation changes so the cursor
                    // can be put back afterward. A negative value means there is no cursor, so it
                    // is not restored.
                    int cursor = holder.editText.getSelectionEnd();

                    if (null != holder.editText && holder.editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        holder.editText.setTransformationMethod(null);
                    } else {
                        holder.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    if (cursor >= 0) {
                        holder.editText.setSelection(cursor);
                    }

                    // Lets the holder update its end icon to match the new masked or plain state.
                    holder.refreshEndIcon();
                }
            }
            break;
            default: {
                SelectableListFragment instance = (SelectableListFragment) this.instance;
                instance.refreshSelection();
            }
            break;
        }
    }
}
