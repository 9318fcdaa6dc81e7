package unnamed;

import android.app.Dialog;
import android.view.View;

/** The close controls of the referral (kinds 0, 1) and buy (kinds 2, 3) dialogs: dismiss the boxed dialog. */
public final class DialogDismissListener implements View.OnClickListener {
    public final ValueBox dialog;
    public final int kind;

    public DialogDismissListener(ValueBox dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Dialog d = (Dialog) this.dialog.value;
        if (d != null) {
            d.dismiss();
        }
    }
}
