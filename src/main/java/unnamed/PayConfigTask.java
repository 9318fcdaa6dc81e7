/*
 * Picks the payment route, then keeps blocking work on activity.executor and view updates on
 * activity.mainHandler. Without Play services, the checkout route runs on the executor. Otherwise
 * the pay sheet is asked for a token using the backend's JSON and the option's count and label. A
 * token goes to CrowClient.payWithGoogle, and the returned reference is polled through
 * MainActivity.pollPayment. Failures come back to the main thread as a ResultRunnable for coded
 * errors, or as a PaymentStatusTask of kind 5 otherwise.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

import com.melnovio.crow.MainActivity;

/**
 * Buy Now with the backend's pay configuration, on the main thread: the Google Pay sheet where the
 * phone has Play services, else the checkout page (MainActivity.startWithoutPayConfig).
 */
public final class PayConfigTask implements Runnable {
    public final TextView status;
    public final MainActivity activity;
    public final LabeledCount option;
    public final PayConfiguration config;
    public final String accountCode;
    public final ValueBox dialogBox;
    public final Button button;

    public PayConfigTask(TextView status, MainActivity activity, LabeledCount option, PayConfiguration config, String accountCode, ValueBox dialogBox, Button button) {
        this.status = status;
        this.activity = activity;
        this.option = option;
        this.config = config;
        this.accountCode = accountCode;
        this.dialogBox = dialogBox;
        this.button = button;
    }

    @Override
    public final void run() {
        // The route is settled before any sheet is shown. This branch returns at once, so the main
        // thread is not held.
        if (!PlayServicesChecker.isPlayServicesInstalled(activity)) {
            activity.executor.execute(() -> {
                try {
                    MainActivity.startWithoutPayConfig(activity, accountCode, option, status, dialogBox, button);
                } catch (Throwable t) {
                    // Any failure of the checkout route is reported as kind 5 through the main
                    // handler, since the executor thread must not touch the views.
                    activity.mainHandler.post(new PaymentStatusTask(status, activity, dialogBox, button, 5));
                }
            });
            return;
        }
        String token = GooglePaySheet.requestPayment(activity, config.json, option.count, option.label);
        // A null token is taken to mean the sheet was closed, so no backend call is made.
        if (token == null) {
            MainActivity.applyPayState(activity, dialogBox, button, "ended");
            status.setText("Google Pay was closed - nothing has been charged.");
            return;
        }
        // The backend charges the token; the payment is then followed like a checkout.
        new PaymentStatusTask(status, activity, dialogBox, button, 3).run();
        activity.executor.execute(() -> {
            try {
                // This network call runs on the executor. The reference it returns is what
                // pollPayment follows, with 0 as its starting argument.
                PayStatus paid = CrowClient.INSTANCE.payWithGoogle(accountCode, option.count, token);
                MainActivity.pollPayment(activity, accountCode, paid.reference, option.count, 0, status, dialogBox, button);
            } catch (CodedException e) {
                // Coded backend errors go to ResultRunnable, which also receives the option; any
                // other failure falls through to the generic kind 5 status.
                activity.mainHandler.post(new ResultRunnable(e, status, activity, option, dialogBox, button));
            } catch (Throwable t) {
                activity.mainHandler.post(new PaymentStatusTask(status, activity, dialogBox, button, 5));
            }
        });
    }
}
