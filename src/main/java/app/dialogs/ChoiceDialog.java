/*
 * Builds a list picker whose rows come from a string-array resource and whose preselected row is
 * the position of an enum constant. It packs the title, preselected index, rows and header icon
 * into the fragment arguments that ListPickerDialog.bindViews reads.
 */
package app.dialogs;

import androidx.fragment.app.DialogFragment;

import app.cassette.seek.ServiceLocator;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import app.services.ThemeService;

public class ChoiceDialog extends ListPickerDialog {

    public static <E extends Enum> ChoiceDialog newInstance(Context context, int titleId, int itemsId, E value, int iconId) {
        ChoiceDialog dialog;
        String[] items = context.getResources().getStringArray(itemsId);
        ArrayList<String> choices = new ArrayList<>(Arrays.asList(items));

        Enum<?> enumValue = value;
        // The row index is the constant's ordinal, so the array must list its entries in the
        // enum's declaration order. For example, a constant declared third gives index 2 and
        // preselects the third string. A null value throws here.
        int position = enumValue.ordinal();

        dialog = new ChoiceDialog();
        var settings = ServiceLocator.get(ThemeService.class);
        if (settings != null) {
            dialog.setStyle(DialogFragment.STYLE_NORMAL, settings.getDialogTheme());
        }

        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putInt("value", position);
        args.putStringArrayList("source", choices);
        args.putInt("header_icon", iconId);
        dialog.setArguments(args);

        return dialog;
    }
}
