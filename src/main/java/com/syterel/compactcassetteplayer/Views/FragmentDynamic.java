/*
 * Base fragment whose Refresh does nothing unless a subclass overrides it.
 */
package com.syterel.compactcassetteplayer.Views;

import androidx.fragment.app.Fragment;

public class FragmentDynamic extends Fragment {

    public void Refresh() {

    }

}
