/*
 * Runnable that carries four untyped references and a mode, and on run() casts them according to
 * that mode. Modes 0 to 5 expect a status TextView, the MainActivity, a ValueBox state and a
 * Button; each sets a payment status message and passes a pay-state string to
 * MainActivity.applyPayState. Any other mode expects a token, a RecoveryWarning, an answer string
 * and an Activity, submits the answer through CrowClient and hands the result to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.melnovio.crow.MainActivity;

import java.io.Serializable;

public final class PaymentStatusTask implements Runnable {

    public final int mode;

    public final Object first;

    public final Object second;

    public final Serializable third;

    public final KeyEvent.Callback callback;

    /**
     * Arguments must match the types the chosen mode casts to, or run() throws ClassCastException;
     * the constructor checks nothing.
     */
    public PaymentStatusTask(Object first, Object second, Serializable third, KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final TextView statusText = (TextView) this.first;
                final MainActivity activity = (MainActivity) this.second;
                final ValueBox state = (ValueBox) this.third;
                final Button button = (Button) this.callback;
                // Mode 0 reports that the bank has not yet confirmed and marks the state
                // "timed_out", the only mode that uses that value.
                statusText.setText("Still waiting for your bank. Your days will be added as soon as it confirms.");
                MainActivity.applyPayState(activity, state, button, "timed_out");
                return;
            }
            case 1: {
                final TextView statusText = (TextView) this.first;
                final MainActivity activity = (MainActivity) this.second;
                final ValueBox state = (ValueBox) this.third;
                final Button button = (Button) this.callback;
                // Mode 1 ends the flow, with a message that nothing was charged.
                MainActivity.applyPayState(activity, state, button, "ended");
                statusText.setText("Not open yet - nothing has been charged.");
                return;
            }
            case 2: {
                final TextView statusText = (TextView) this.first;
                final MainActivity activity = (MainActivity) this.second;
                final ValueBox state = (ValueBox) this.third;
                final Button button = (Button) this.callback;
                MainActivity.applyPayState(activity, state, button, "ended");
                // CrowUtilsKt.keyRefused chooses between a device-clock message and a general
                // server-refusal message; both end the flow.
                statusText.setText(CrowUtilsKt.keyRefused ? "Your phone's clock is wrong, so GigUP can't reach its server. Set the date and time to automatic in your phone's settings." : "GigUP's server did not accept the request - nothing was charged.");
                return;
            }
            case 3: {
                final TextView statusText = (TextView) this.first;
                final MainActivity activity = (MainActivity) this.second;
                final ValueBox state = (ValueBox) this.third;
                final Button button = (Button) this.callback;
                // Mode 3 marks the state "checking" while the outcome is pending; it is the only
                // mode that neither ends nor times out.
                statusText.setText("Checking whether the payment went through…");
                MainActivity.applyPayState(activity, state, button, "checking");
                return;
            }
            case 4: {
                final TextView statusText = (TextView) this.first;
                final MainActivity activity = (MainActivity) this.second;
                final ValueBox state = (ValueBox) this.third;
                final Button button = (Button) this.callback;
                // Modes 4 and 5 run identical code, each ending the flow with a connectivity
                // message.
                MainActivity.applyPayState(activity, state, button, "ended");
                statusText.setText("Couldn't reach GigUP - check your signal and try again.");
                return;
            }
            case 5: {
                final TextView statusText = (TextView) this.first;
                final MainActivity activity = (MainActivity) this.second;
                final ValueBox state = (ValueBox) this.third;
                final Button button = (Button) this.callback;
                MainActivity.applyPayState(activity, state, button, "ended");
                statusText.setText("Couldn't reach GigUP - check your signal and try again.");
                return;
            }
            default: {
                String token = (String) this.first;
                final RecoveryWarning question = (RecoveryWarning) this.second;
                final String answer = (String) this.third;
                final Activity activity = (Activity) this.callback;
                // result stays null when submission throws; the error is logged as
                // "recovery_answer_error", and the null result is still handed to UiTask mode 4 on
                // the UI thread.
                RecoveryResult result = null;
                try {
                    result = CrowClient.INSTANCE.submitRecoveryAnswer(token, question.id, answer);
                } catch (Throwable th) {
                    CrowDatabase.logEventWithDefaults(8, activity, "recovery_answer_error", th.toString());
                }
                activity.runOnUiThread(new UiTask(result, activity, answer, 4));
                return;
            }
        }
    }
}
