/*
 * Dismisses the dialog it was built with on every click, whatever its kind.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/** A button that closes its dialog. */
public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DismissClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any error thrown by dismiss is swallowed, so the click itself never throws.
        try {
            dialog.dismiss();
        } catch (Throwable e) {
        }
    }
}
