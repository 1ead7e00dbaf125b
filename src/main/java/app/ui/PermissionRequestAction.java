/*
 * Positive-button action for the permission explanation dialog. On confirm it asks the system for
 * the held permissions with the held request code, so the answer reaches
 * onRequestPermissionsResult carrying that same code.
 */
package app.ui;

public final class PermissionRequestAction implements app.dialogs.ButtonDialog.OnPositiveListener {
    public final com.syterel.compactcassetteplayer.Activities.ShowcaseActivity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequestAction(
            com.syterel.compactcassetteplayer.Activities.ShowcaseActivity activity,
            String[] permissions,
            int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public final void onConfirm() {
        int i = PermissionsActivity.PERMISSION_NONE;
        ((android.app.Activity) this.activity)
                .requestPermissions(this.permissions, this.requestCode);
    }
}
