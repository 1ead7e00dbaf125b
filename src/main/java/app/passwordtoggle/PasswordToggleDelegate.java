/*
 * Builds an end-icon delegate by handing the layout to its base.
 */
package app.passwordtoggle;

import com.google.android.material.textfield.a_2;

final public class PasswordToggleDelegate extends EndIconDelegate {
    public PasswordToggleDelegate(a_2 layout) {
        super(layout);
    }
}
