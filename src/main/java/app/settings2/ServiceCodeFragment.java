/*
 * Shows an input dialog for a service code. The entered text loses its spaces, dashes, commas and
 * periods, is parsed as hexadecimal, and is passed with the app instance number to a native check.
 * A match completes the purchase on the current BillingActivity and shows a toast. Empty input, no
 * current activity, or text that is not hexadecimal ends without any action.
 */
package app.settings2;

import app.dialogs.InputDialogFragment;
import logging.ErrorLogger;
import app.settings.AppInstancePrefs;
import app.settings.ui.BaseSettingsFragment;
import toast.Toaster;
import app.tracking.ActivityTracker;
import app.ui.BillingActivity;
import app.ui2.ToastGravity;

import android.text.TextUtils;

import app.jni.NativeHelper;

public class ServiceCodeFragment extends BaseSettingsFragment {

  @Override
  public final void showInstanceDialog() {
    try {
      InputDialogFragment instance = InputDialogFragment.newInstance(2131886485, 2131886486, 2130968734, "");
      InputDialogFragment.InputCallback callback = new InputDialogFragment.InputCallback() {
        @Override
        public final void onInput(String text) {
          ServiceCodeFragment fragment = ServiceCodeFragment.this;
          BillingActivity bA;
          String sServiceCode;
          try {
            bA = ActivityTracker.current();
            // Checked before trimming, so whitespace-only text passes here and becomes empty after
            // stripping; the hex parse below then rejects it.
            if (TextUtils.isEmpty(text) || bA == null) {
              return;
            }
            sServiceCode = text.trim().replace(" ", "")
                .replace("-", "").replace(",", "").replace(".", "");
          } catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
          }
          // codes that are not hexadecimal are ignored
          try {
            // Parsed as a signed long, so values over Long.MAX_VALUE, such as 16 digits starting
            // with 8 or above, fail here and are ignored.
            Long.parseLong(sServiceCode, 16);
          } catch (Exception ex) {
            return;
          }
          try {
            if (NativeHelper.verifyPurchaseCode(0, Long.parseLong(sServiceCode, 16), AppInstancePrefs.getInstanceNumber())) {
              bA.onPurchaseCompleted();
              String message = fragment.getResources().getString(2131886417);
              Toaster.show(fragment.requireContext(), message, ToastGravity.Bottom);
            }
          } catch (Exception ex) {
            ErrorLogger.log(ex);
          }
        }
      };
      instance.callback = callback;
      // After the dialog closes, ServiceCodeDismissListener triggers a delayed keyboard hide.
      InputDialogFragment.DismissListener dismissListener = new ServiceCodeDismissListener();
      instance.dismissListener = dismissListener;
      instance.show(getParentFragmentManager(), "showServiceCodeDialog");
      return;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return;
    }
  }
}
