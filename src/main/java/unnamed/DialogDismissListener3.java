/*
 * Clears MainActivity's dialog tracking when a dialog closes. currentDialog and currentDialogOwner
 * are reset only if the dismissed dialog is still the one recorded, so a newer dialog shown in the
 * meantime stays tracked.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.melnovio.crow.MainActivity;

public final class DialogDismissListener3 implements DialogInterface.OnDismissListener {

    public final Dialog dialog;
    public final MainActivity activity;

    public DialogDismissListener3(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface it) {
        MainActivity context = this.activity;
        // Reference comparison; a different dialog instance is left untouched.
        if (context.currentDialog == dialog) {
            context.currentDialog = null;
            context.currentDialogOwner = null;
        }
    }
}
