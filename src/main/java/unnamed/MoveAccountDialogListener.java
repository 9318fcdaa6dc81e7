package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button handler for the account move. kind picks the action.
 */
public final class MoveAccountDialogListener implements BinaryFunction {
    public final int kind;
    public final Activity activity;
    public final String moveTarget;
    public final RecoveryWarning callback;

    public MoveAccountDialogListener(Activity activity, String moveTarget, RecoveryWarning callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.moveTarget = moveTarget;
        this.callback = callback;
    }

    @Override
    public final Object apply2(Object dialogInterface, Object which) {
        int kind = this.kind;
        DialogInterface dialog = (DialogInterface) dialogInterface;
        ((Integer) which).getClass();
        switch (kind) {
            case 0:
                dialog.getClass();
                // The move runs on a new thread to stay off the UI thread. Kind 0 sends "now" and
                // kind 1 sends "stop".
                new Thread(new PaymentStatusTask(this.moveTarget, this.callback, "now", this.activity, 6)).start();
                return AccessibilityUtils.UNIT;
            case 1:
                dialog.getClass();
                new Thread(new PaymentStatusTask(this.moveTarget, this.callback, "stop", this.activity, 6)).start();
                return AccessibilityUtils.UNIT;
            // Any other kind asks for confirmation. Its Yes button is a kind 0 listener, so the
            // move starts only after a second tap. The dialog can't be cancelled, so the user must
            // choose.
            default:
                dialog.getClass();
                Activity activity;
                DialogBuilder dialogBuilder = new DialogBuilder(activity = this.activity);
                dialogBuilder.title = "Move now?";
                dialogBuilder.message = "The account, its days and referral rewards go to the new phone straight away, and GigUP stops working on this phone.";
                dialogBuilder.cancelable = false;
                dialogBuilder.setPositiveButton("Yes, move it now", new MoveAccountDialogListener(activity, this.moveTarget, this.callback, 0));
                dialogBuilder.setNegativeButton("Back", new ActionDispatcher(4, activity));
                dialogBuilder.show();
                return AccessibilityUtils.UNIT;
        }
    }
}
