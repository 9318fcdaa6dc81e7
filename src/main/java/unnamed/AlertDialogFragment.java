/*
 * Hosts a dialog inside a fragment: onCreateDialog hands back a dialog assigned to the public
 * dialog field, or else lazily builds one empty AlertDialog from the host activity and reuses it
 * on later calls. Cancellation is forwarded to an optional listener set from outside.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    public AlertDialogFragment() {}

    @Override // android.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancellation is ignored when no listener has been assigned.
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            return dialog;
        }
        // Reached only when no dialog was preset.
        setShowsDialog(false);
        if (this.alertDialog == null) {
            Activity activity = getActivity();
            CrowUtilsKt.checkNotNull(activity);
            this.alertDialog = new AlertDialog.Builder(activity).create();
        }
        return this.alertDialog;
    }

    public AlertDialogFragment(int i) {}
}
