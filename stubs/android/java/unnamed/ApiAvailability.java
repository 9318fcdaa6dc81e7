package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Play services' availability helper with its error UI: the intent that can resolve a
 * missing, old or disabled Play services, and the dialog that offers it.
 */
public final class ApiAvailability extends ServiceAvailability {

    /** Codes 1 and 2 open Play services in the store, 3 its app settings; others have none. */
    public final Intent getErrorResolutionIntent(int statusCode, Context context, String tag) {
        switch (statusCode) {
            case 1:
            case 2:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"))
                        .setPackage("com.android.vending");
            case 3:
                return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", "com.google.android.gms", null));
            default:
                return null;
        }
    }

    /** The dialog's button starts the resolution from the fragment; cancelling goes to listener. */
    public final void showErrorDialog(Activity activity, Fragment fragment, int statusCode,
            DialogInterface.OnCancelListener listener) {
        Intent intent = getErrorResolutionIntent(statusCode, activity, "d");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(ErrorStrings.getMessage(activity, statusCode))
                .setPositiveButton(statusCode == 3 ? "Enable" : statusCode == 1 ? "Install" : "Update",
                        (d, which) -> fragment.startActivityForResult(intent, 2))
                .create();
        showDialogFragment(activity, dialog, "GooglePlayServicesErrorDialog", listener);
    }

    public static void showDialogFragment(Activity activity, Dialog dialog, String tag,
            DialogInterface.OnCancelListener listener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        fragment.dialog = dialog;
        fragment.cancelListener = listener;
        fragment.show(activity.getFragmentManager(), tag);
    }
}
