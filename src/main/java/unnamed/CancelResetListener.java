package unnamed;

import android.content.DialogInterface;

/** A cancelled recovery dialog no longer counts as showing, so the next check may offer it again. */
public final class CancelResetListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        AccessibilityUtils.dialogShowing = false;
    }
}
