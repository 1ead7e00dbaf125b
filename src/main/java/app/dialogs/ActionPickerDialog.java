/*
 * Shows a dialog with a header icon, a title, a list of actions and a confirm button, all built
 * once in onCreateView from public fields that the caller must set before the dialog is shown.
 * Tapping a list row finds its ListItem through the adapter, runs the branch for that item's id
 * using the caller's activity and context, and then dismisses the dialog. The confirm button only
 * dismisses. Every handler catches its own exceptions and sends them to ErrorLogger, and each
 * dismissal also destroys the active ad views.
 */
package app.dialogs;

import androidx.fragment.app.DialogFragment;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ads.overlay.AdsUtils;
import app.cassette.seek.ServiceLocator;
import app.graphics.BitmapRecycler;
import packs.ListItem;
import logging.ErrorLogger;
import app.services.ThemeService;
import app.settings.SettingsPrefs;
import app.settings.ui.SettingsPresenter;
import toast.Toaster;
import app.ui.PurchaseInfoAction;
import app.ui2.ToastGravity;
import ui.adapters.IconAdapter;

import java.util.ArrayList;

/**
 * Dialog with a header icon, a title and a list of actions.
 * Picking an item runs its action and closes the dialog.
 */
public class ActionPickerDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // ── State ────────────────────────────────────────────────────────────

    public View         rootView;
    public ListView     itemList;
    public Button       confirmButton;
    public PurchaseInfoAction     caller;
    public ArrayList<ListItem> listItems;
    /**
     * Passed to getString as the title text resource.
     */
    public int          messageResId;
    /**
     * A theme attribute, not a drawable id, because it is resolved against the current theme in
     * onCreateView; setting it to 0 hides nothing but skips setting the icon.
     */
    public int          iconResId = R.attr.ic_action_device_access_accounts;

    // ── Lifecycle ────────────────────────────────────────────────────────

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal handling, so ad views are torn down on every
        // close path: confirm, item pick or back/outside.
        AdsUtils.destroyActiveAdViews();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because the dialog window hosts the view returned below.
        rootView = inflater.inflate(R.layout.dialog_content_single_list_button, null);
        try {
            // Set the dialog icon
            ImageView headerIcon = (ImageView) rootView.findViewById(R.id.icon);
            // With the default attribute this branch always runs; only a caller that sets
            // iconResId to 0 leaves the layout's own icon.
            if (iconResId != 0) {
                headerIcon.setImageDrawable(BitmapRecycler.getThemeDrawable(requireContext().getTheme(), iconResId));
            }

            // Set the title text
            TextView message = (TextView) rootView.findViewById(R.id.alert_content_title);
            // messageResId is read only here, so changing it after the view exists has no effect.
            message.setText(getString(messageResId));

            // Set up the confirm button
            confirmButton = (Button) rootView.findViewById(2131296453);
            confirmButton.setOnClickListener(this);
            if (confirmButton != null) {
                confirmButton.setBackgroundResource(R.drawable.difficult_brown_button_drawable);
            }

            // Populate the list
            itemList = (ListView) rootView.findViewById(R.id.list);
            itemList.setOnItemClickListener(this);
            Context context = requireContext();
            ListView selfList = itemList;
            ArrayList itemsList = listItems;
            // A null or empty listItems gives a null adapter, so the list shows no rows and
            // onItemClick never fires.
            if (itemsList != null && !itemsList.isEmpty()) {
                // The numeric argument is passed through unchanged to IconAdapter along with the
                // items.
                selfList.setAdapter(new IconAdapter(context, 2131296699, itemsList));
            } else {
                selfList.setAdapter(null);
            }
        } catch (Exception e) {
            // Any failure above is logged and the partly set-up view is still returned, so the
            // dialog opens instead of crashing.
            ErrorLogger.log(e);
        }
        return rootView;
    }

    // ── Click handling ───────────────────────────────────────────────────

    @Override
    public final void onClick(View view) {
        try {
            // A click on the confirm button just dismisses the dialog
            if (view.getId() == 2131296453) {
                dismiss();
                return;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ── List item selection ──────────────────────────────────────────────

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Without a caller, or with a negative position, no action runs, but the dialog is
            // still dismissed below.
            if (caller != null && position >= 0) {
                ListItem item = (ListItem) itemList.getAdapter().getItem(position);
                if (item != null) {
                    // The owner must be a FragmentActivity because the alignment branch needs its
                    // support fragment manager.
                    FragmentActivity owner = (FragmentActivity) caller.owner;
                    Context ctx = caller.context;

                    try {
                        // An id with no case runs nothing and the dialog simply closes.
                        switch (item.id) {
                            case 2301:
                                AlignmentFragment alignFrag = new AlignmentFragment();

                                ThemeService themeService = ServiceLocator.get(ThemeService.class);
                                // When ThemeService is not registered, the fragment keeps its
                                // default style.
                                if (themeService != null) {
                                    // The dialog theme from ThemeService is set only when the
                                    // service is registered.
                                    alignFrag.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());
                                }

                                alignFrag.positiveListener = new AlignmentSavedListener();
                                // The tag is the class's simple name.
                                alignFrag.show(owner.getSupportFragmentManager(), AlignmentFragment.class.getSimpleName());
                                break;

                            case 1109:
                            case 1874:
                                // Toggle status bar / navigation bar visibility
                                boolean showBars = false;
                                try {
                                    // Example: status hidden, navigation shown, notch hidden gives
                                    // true, so showBars is false and all three hide flags are
                                    // written false; if the status bar is not hidden, all three
                                    // are written true.
                                    boolean currentlyHidden = SettingsPrefs.isHideStatusBar() && (SettingsPrefs.isHideNavigationBar() || SettingsPrefs.isHideNotchArea());
                                    showBars = !currentlyHidden;

                                    // The toast is shown before the flags change.
                                    Toaster.show(ctx, ctx.getString(R.string.hide_bars), ToastGravity.Center);

                                    SettingsPrefs.setHideStatusBar(showBars);
                                    SettingsPrefs.setHideNavigationBar(showBars);
                                    SettingsPrefs.setHideNotchArea(showBars);

                                    SettingsPresenter settings = ServiceLocator.get(SettingsPresenter.class);
                                    if (settings != null) {
                                        // recreate applies the new flags; it is skipped when no
                                        // SettingsPresenter is registered, so the change then
                                        // takes effect only later.
                                        settings.recreate(null);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // Failures in the switch are caught here so that the dismiss below is
                        // still reached.
                        ErrorLogger.log(e);
                    }
                }
            }

            // Reached on every path that does not throw, including when no action ran.
            dismiss();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
