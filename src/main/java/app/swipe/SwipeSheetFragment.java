package app.swipe;

import app.ads.ListenerHolder;

import app.services.ServiceLocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.ActivityRef;
import app.binding.DetailsViewBinding;
import app.binding.SecondLayoutBinding;
import app.binding.SwipeSheetBinding;
import app.compat.ColorCompat;
import app.media.service.PlayerSettings;
import app.graphics.BitmapRecycler;
import app.logging.ErrorLogger;
import app.services.QueueSettings;
import app.core.CommonUtils;

import com.google.android.gms.internal.ads.TP;
import com.google.android.gms.internal.measurement.J2_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Bottom-sheet dialog that builds its own view binding by hand and tells all registered
 * DismissListeners when it closes.
 */
public class SwipeSheetFragment extends BottomSheetDialogFragment {
    /**
     * Shared holder for dismiss listeners, so every instance of this sheet notifies the same list.
     */
    public static final Companion defaults = new Companion();
    public SwipeSheetBinding binding;

    public static final class Companion extends ListenerHolder {
        public Companion() {
            super(0);
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public void G0() {
        // Runs after the superclass so the dialog, in A0, and the binding from onCreateView
        // already exist.
        super.G0();
        try {
            Dialog dialog = this.A0;
            if (dialog != null) {
                // Starts with no dim; SwipeSheetCallback raises it as the sheet slides up.
                dialog.getWindow().setDimAmount(0.0f);
                View frameLayout = this.A0.findViewById(2131296538);

                BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
                // Measures the content at match_parent width and wrap_content height so its height
                // can serve as the collapsed peek.
                this.binding.contentView.measure(-1, -2);
                behavior.H(this.binding.contentView.getMeasuredHeight());
                behavior.I(4);
                SwipeSheetCallback callback = new SwipeSheetCallback(this);
                // Skips adding when the list already holds an equal callback; since each call
                // builds a new instance, this only prevents duplicates if equality is defined that
                // way.
                ArrayList callbacks = behavior.s0;
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
                QueueSettings queueSettings = (QueueSettings) ServiceLocator.get(QueueSettings.class);
                // The navigation bar and sheet background are themed only when QueueSettings is
                // registered; otherwise the defaults stay.
                if (queueSettings != null && this.A0 != null) {
                    int c = BitmapRecycler.getThemeColor(new ContextThemeWrapper(g0(), queueSettings.getSize()).getTheme(), 2130968645);
                    this.A0.getWindow().setNavigationBarColor(c);
                    frameLayout.setBackgroundTintList(ColorStateList.valueOf(c));
                    frameLayout.setBackground(ColorCompat.DrawableLoader.getDrawable(g0(), 2131230853));
                }

                ActivityRef activityRef = J2_2.e();
                // With no current activity the orientation is taken as 1, so the landscape margins
                // are skipped.
                int orientation = (activityRef != null) ? PlayerSettings.getOrientation(((Activity) activityRef).getWindowManager().getDefaultDisplay()) : 1;
                // In landscape the sheet gets side margins
                if (orientation == 2) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                    if (layoutParams != null) {
                        // Both margins use the same 40 dp, converted to pixels for the dialog's
                        // display density.
                        int px = PlayerSettings.dpToPx(this.A0.getContext(), 40);
                        layoutParams.setMarginStart(px);
                        layoutParams.setMarginEnd(px);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            ArrayList listeners = (ArrayList) defaults.listeners;
            if (listeners != null) {
                // Listeners are called in registration order; a throwing listener is logged and
                // stops the rest from being notified.
                for (DismissListener dismissListener : (ArrayList<DismissListener>) listeners) {
                    dismissListener.onDismiss();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2131492955, container, false);
        // Each missingId variable is set before its lookup, so a break from a check block reports
        // exactly the view that failed.
        int missingId = 2131296641;
        View headerView = CommonUtils.findViewByIdRecursive(root, 2131296641);
        // Each labelled block stops at the first missing view, and its throw reports that view's
        // resource name from the matching parent.
        rootCheck: {
            if (headerView == null) break rootCheck;
            missingId = 2131296677;
            View detailsView = CommonUtils.findViewByIdRecursive(root, 2131296677);
            if (detailsView == null) break rootCheck;
            int detailsMissingId = 2131296354;
            detailsCheck: {
                // Label TextViews are checked for presence only and are not kept in the binding.
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296354) == null) break detailsCheck;
                detailsMissingId = 2131296355;
                LinearLayout firstRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296355);
                if (firstRow == null) break detailsCheck;
                detailsMissingId = 2131296356;
                TextView firstValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296356);
                if (firstValue == null) break detailsCheck;
                detailsMissingId = 2131296357;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296357) == null) break detailsCheck;
                detailsMissingId = 2131296358;
                LinearLayout secondRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296358);
                if (secondRow == null) break detailsCheck;
                detailsMissingId = 2131296359;
                TextView secondValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296359);
                if (secondValue == null) break detailsCheck;
                detailsMissingId = 2131296372;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296372) == null) break detailsCheck;
                detailsMissingId = 2131296373;
                LinearLayout thirdRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296373);
                if (thirdRow == null) break detailsCheck;
                detailsMissingId = 2131296374;
                TextView thirdValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296374);
                if (thirdValue == null) break detailsCheck;
                detailsMissingId = 2131296393;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296393) == null) break detailsCheck;
                detailsMissingId = 2131296394;
                LinearLayout fourthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296394);
                if (fourthRow == null) break detailsCheck;
                detailsMissingId = 2131296395;
                TextView fourthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296395);
                if (fourthValue == null) break detailsCheck;
                // Optional rows, not required and not kept in the binding
                LinearLayout optionalFirst = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296499);
                LinearLayout optionalSecond = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296500);
                LinearLayout optionalThird = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296501);
                detailsMissingId = 2131296503;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296503) == null) break detailsCheck;
                detailsMissingId = 2131296504;
                LinearLayout fifthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296504);
                if (fifthRow == null) break detailsCheck;
                detailsMissingId = 2131296505;
                TextView fifthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296505);
                if (fifthValue == null) break detailsCheck;
                detailsMissingId = 2131296518;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296518) == null) break detailsCheck;
                detailsMissingId = 2131296519;
                LinearLayout sixthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296519);
                if (sixthRow == null) break detailsCheck;
                detailsMissingId = 2131296520;
                TextView sixthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296520);
                if (sixthValue == null) break detailsCheck;
                detailsMissingId = 2131296614;
                ConstraintLayout firstSection = (ConstraintLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296614);
                if (firstSection == null) break detailsCheck;
                detailsMissingId = 2131296615;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296615) == null) break detailsCheck;
                detailsMissingId = 2131296616;
                LinearLayout seventhRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296616);
                if (seventhRow == null) break detailsCheck;
                detailsMissingId = 2131296617;
                TextView seventhValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296617);
                if (seventhValue == null) break detailsCheck;
                detailsMissingId = 2131296733;
                // Details, list and actions all reuse the IDs for container, start, end and
                // divider, so each lookup is scoped to its own parent to get the right view.
                LinearLayout detailsContainer = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296733);
                if (detailsContainer == null) break detailsCheck;
                detailsMissingId = 2131296735;
                LinearLayout detailsStart = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296735);
                if (detailsStart == null) break detailsCheck;
                detailsMissingId = 2131296736;
                LinearLayout detailsEnd = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296736);
                if (detailsEnd == null) break detailsCheck;
                detailsMissingId = 2131296947;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296947) == null) break detailsCheck;
                detailsMissingId = 2131296948;
                LinearLayout eighthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296948);
                if (eighthRow == null) break detailsCheck;
                detailsMissingId = 2131296949;
                TextView eighthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296949);
                if (eighthValue == null) break detailsCheck;
                detailsMissingId = 2131296965;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296965) == null) break detailsCheck;
                detailsMissingId = 2131296966;
                LinearLayout ninthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296966);
                if (ninthRow == null) break detailsCheck;
                detailsMissingId = 2131296967;
                TextView ninthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296967);
                if (ninthValue == null) break detailsCheck;
                detailsMissingId = 2131296984;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296984) == null) break detailsCheck;
                detailsMissingId = 2131296985;
                LinearLayout tenthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131296985);
                if (tenthRow == null) break detailsCheck;
                detailsMissingId = 2131296986;
                TextView tenthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131296986);
                if (tenthValue == null) break detailsCheck;
                detailsMissingId = 2131297035;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131297035) == null) break detailsCheck;
                detailsMissingId = 2131297036;
                LinearLayout eleventhRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131297036);
                if (eleventhRow == null) break detailsCheck;
                detailsMissingId = 2131297037;
                TextView eleventhValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131297037);
                if (eleventhValue == null) break detailsCheck;
                detailsMissingId = 2131297126;
                View detailsDivider = CommonUtils.findViewByIdRecursive(detailsView, 2131297126);
                if (detailsDivider == null) break detailsCheck;
                detailsMissingId = 2131297128;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131297128) == null) break detailsCheck;
                detailsMissingId = 2131297129;
                LinearLayout twelfthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131297129);
                if (twelfthRow == null) break detailsCheck;
                detailsMissingId = 2131297131;
                TextView twelfthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131297131);
                if (twelfthValue == null) break detailsCheck;
                detailsMissingId = 2131297144;
                ConstraintLayout secondSection = (ConstraintLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131297144);
                if (secondSection == null) break detailsCheck;
                detailsMissingId = 2131297145;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131297145) == null) break detailsCheck;
                detailsMissingId = 2131297146;
                LinearLayout thirteenthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131297146);
                if (thirteenthRow == null) break detailsCheck;
                detailsMissingId = 2131297147;
                TextView thirteenthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131297147);
                if (thirteenthValue == null) break detailsCheck;
                detailsMissingId = 2131297227;
                ConstraintLayout thirdSection = (ConstraintLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131297227);
                if (thirdSection == null) break detailsCheck;
                detailsMissingId = 2131297228;
                if ((TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131297228) == null) break detailsCheck;
                detailsMissingId = 2131297229;
                LinearLayout fourteenthRow = (LinearLayout) CommonUtils.findViewByIdRecursive(detailsView, 2131297229);
                if (fourteenthRow == null) break detailsCheck;
                detailsMissingId = 2131297230;
                TextView fourteenthValue = (TextView) CommonUtils.findViewByIdRecursive(detailsView, 2131297230);
                if (fourteenthValue == null) break detailsCheck;
                // The details root must be a LinearLayout
                LinearLayout detailsRoot = (LinearLayout) detailsView;
                DetailsViewBinding details = new DetailsViewBinding(firstRow, firstValue, secondRow,
                        secondValue, thirdRow, thirdValue, fourthRow, fourthValue,
                        fifthRow, fifthValue, sixthRow, sixthValue, firstSection,
                        seventhRow, seventhValue, detailsContainer, detailsStart,
                        detailsEnd, eighthRow, eighthValue, ninthRow,
                        ninthValue, tenthRow, tenthValue, eleventhRow,
                        eleventhValue, detailsDivider, twelfthRow, twelfthValue,
                        secondSection, thirteenthRow, thirteenthValue, thirdSection,
                        fourteenthRow, fourteenthValue);

                missingId = 2131296678;
                View listView = CommonUtils.findViewByIdRecursive(root, 2131296678);
                if (listView == null) break rootCheck;
                int listMissingId = 2131296589;
                listCheck: {
                    RecyclerView recyclerView = (RecyclerView) CommonUtils.findViewByIdRecursive(listView, 2131296589);
                    if (recyclerView == null) break listCheck;
                    listMissingId = 2131296733;
                    FrameLayout listContainer = (FrameLayout) CommonUtils.findViewByIdRecursive(listView, 2131296733);
                    if (listContainer == null) break listCheck;
                    listMissingId = 2131296735;
                    LinearLayout listStart = (LinearLayout) CommonUtils.findViewByIdRecursive(listView, 2131296735);
                    if (listStart == null) break listCheck;
                    listMissingId = 2131296736;
                    LinearLayout listEnd = (LinearLayout) CommonUtils.findViewByIdRecursive(listView, 2131296736);
                    if (listEnd == null) break listCheck;
                    listMissingId = 2131297126;
                    View listDivider = CommonUtils.findViewByIdRecursive(listView, 2131297126);
                    if (listDivider == null) break listCheck;
                    // The list root must be a LinearLayout
                    LinearLayout listRoot = (LinearLayout) listView;
                    SecondLayoutBinding list = new SecondLayoutBinding(recyclerView, listContainer,
                            listStart, listEnd, listDivider);

                    missingId = 2131296679;
                    View actionsView = CommonUtils.findViewByIdRecursive(root, 2131296679);
                    if (actionsView == null) break rootCheck;
                    int actionsMissingId = 2131296733;
                    actionsCheck: {
                        NestedScrollView actionsScroll = (NestedScrollView) CommonUtils.findViewByIdRecursive(actionsView, 2131296733);
                        if (actionsScroll == null) break actionsCheck;
                        actionsMissingId = 2131296735;
                        LinearLayout actionsStart = (LinearLayout) CommonUtils.findViewByIdRecursive(actionsView, 2131296735);
                        if (actionsStart == null) break actionsCheck;
                        actionsMissingId = 2131296736;
                        LinearLayout actionsEnd = (LinearLayout) CommonUtils.findViewByIdRecursive(actionsView, 2131296736);
                        if (actionsEnd == null) break actionsCheck;
                        actionsMissingId = 2131296759;
                        TextView actionsTitle = (TextView) CommonUtils.findViewByIdRecursive(actionsView, 2131296759);
                        if (actionsTitle == null) break actionsCheck;
                        actionsMissingId = 2131297010;
                        Button button = (Button) CommonUtils.findViewByIdRecursive(actionsView, 2131297010);
                        if (button == null) break actionsCheck;
                        actionsMissingId = 2131297126;
                        View actionsDivider = CommonUtils.findViewByIdRecursive(actionsView, 2131297126);
                        if (actionsDivider == null) break actionsCheck;
                        // The actions root must be a LinearLayout
                        LinearLayout actionsRoot = (LinearLayout) actionsView;
                        // The actions part is held in a TP whose fields a to f are filled in the
                        // order the views were found.
                        TP actions = new TP(0);
                        actions.a = actionsScroll;
                        actions.b = actionsStart;
                        actions.c = actionsEnd;
                        actions.d = actionsTitle;
                        actions.e = button;
                        actions.f = actionsDivider;

                        missingId = 2131296732;
                        LinearLayout firstPanel = (LinearLayout) CommonUtils.findViewByIdRecursive(root, 2131296732);
                        if (firstPanel == null) break rootCheck;
                        missingId = 2131296734;
                        LinearLayout secondPanel = (LinearLayout) CommonUtils.findViewByIdRecursive(root, 2131296734);
                        if (secondPanel == null) break rootCheck;
                        // The binding is stored only after every required view is found; on any
                        // throw this.binding stays as it was.
                        ConstraintLayout sheetRoot = (ConstraintLayout) root;
                        this.binding = new SwipeSheetBinding(sheetRoot, headerView, details, list, actions,
                                firstPanel, secondPanel);
                        return sheetRoot;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(actionsView.getResources().getResourceName(actionsMissingId)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(listView.getResources().getResourceName(listMissingId)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(detailsView.getResources().getResourceName(detailsMissingId)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
