/*
 * Dismiss listener that clears the shared static AccessibilityUtils.dialogShowing flag when its
 * dialog closes, depending on one constructor switch.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final boolean resetOnDismiss;

    public DialogDismissListener2(boolean resetOnDismiss) {
        this.resetOnDismiss = resetOnDismiss;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The flag is cleared only when resetOnDismiss is false. With true, dismissal leaves it
        // unchanged.
        if (!resetOnDismiss) {
            AccessibilityUtils.dialogShowing = false;
        }
    }
}
