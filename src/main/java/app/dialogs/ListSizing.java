/*
 * Sets a list's height so it shows a fixed number of 48dp rows with 2dp gaps, chosen from density
 * and orientation and capped by the item count. A null list, a null adapter or an empty adapter
 * leaves the height unchanged.
 */
package app.dialogs;

import android.view.ViewGroup;
import android.widget.ListView;

import app.media.service.PlayerSettings;

public final class ListSizing {
    public static void resizeListToContent(ListPickerDialog dialog, ListView list) {
        if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
            ViewGroup.LayoutParams listParams = list.getLayoutParams();

            int itemCount = list.getAdapter().getCount();
            // Visible rows grow with density and in portrait: 3 or 4 at low density, 3 or 5 up to
            // 2.0, 4 or 6 above.
            int spanCount = 3;

            boolean isPortrait = PlayerSettings.getOrientation(dialog.requireActivity()) == 1;
            float density = dialog.requireContext().getResources().getDisplayMetrics().density;
            if (density <= 1.0f) {
                if (isPortrait) {
                    spanCount = 4;
                }
            } else if (density <= 2.0f) {
                if (isPortrait) {
                    spanCount = 5;
                }
            } else {
                spanCount = isPortrait ? 6 : 4;
            }

            // Example: 10 items at density 2.5 in portrait gives min(10, 6) = 6; 2 items gives 2.
            int columns = Math.min(itemCount, spanCount);

            int estimatedHeight = columns * PlayerSettings.dpToPx(dialog.requireContext(), 48);
            // One gap fewer than rows: 6 rows give 6 x 48dp plus 5 x 2dp, each converted through
            // dpToPx.
            int spacing = (columns - 1) * PlayerSettings.dpToPx(dialog.requireContext(), 2);
            listParams.height = estimatedHeight + spacing;

            list.setLayoutParams(listParams);
        }
    }
}
