/*
 * Packs five unrelated Runnable bodies into one class, chosen by kind from the constructor used.
 * The fields subject, extra, session, label and target mean different things per kind and are cast
 * back in run. Kinds 0, 1 and 3 update MainActivity's payment views directly. Kind 2 makes network
 * calls for the refer QR and balance info and posts results to the main handler. Kind 4 starts an
 * account recovery and hands the result to the UI thread. Kinds 2 and 4 therefore belong off the
 * main thread, and the others on it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.crow.MainActivity;

public final class ViewTask implements Runnable {

    /**
     * Selects the branch in run: 0 payment status, 1 payment not confirmed, 2 refer QR and balance
     * fetch, 3 checkout start, and any other value recovery.
     */
    public final int kind;
    public final Object subject;
    public final Object extra;
    public final Activity activity;
    public final TextView label;
    public final Object session;
    public final View target;

    public ViewTask(ValuePair pair, MainActivity main, ValueBox holder, ImageView popup, TextView label, LinearLayout container) {
        this.kind = 2;
        this.subject = pair;
        this.activity = main;
        this.session = holder;
        this.extra = popup;
        this.label = label;
        this.target = container;
    }

    public ViewTask(TextView label, LabelFlag flag, PayStatus status, MainActivity main, ValueBox holder, Button button) {
        this.kind = 0;
        this.label = label;
        this.subject = flag;
        this.extra = status;
        this.activity = main;
        this.session = holder;
        this.target = button;
    }

    public ViewTask(Double credited, MainActivity main, TextView tvPay, Double balance, ValueBox holder, Button button) {
        this.kind = 1;
        this.subject = credited;
        this.activity = main;
        this.label = tvPay;
        this.extra = balance;
        this.session = holder;
        this.target = button;
    }

    public ViewTask(LabeledValue payload, TextView label, MainActivity main, String reference, ValueBox holder, Button button) {
        this.kind = 3;
        this.subject = payload;
        this.label = label;
        this.activity = main;
        this.extra = reference;
        this.session = holder;
        this.target = button;
    }

    public ViewTask(String account, String recoveryCode, Activity activity, Button button, TextView label, Dialog dialog) {
        this.kind = 4;
        this.subject = account;
        this.extra = recoveryCode;
        this.activity = activity;
        this.target = button;
        this.label = label;
        this.session = dialog;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LabelFlag flag = (LabelFlag) this.subject;
                PayStatus s = (PayStatus) this.extra;
                String str = s.state;
                MainActivity main = (MainActivity) this.activity;
                ValueBox holder = (ValueBox) this.session;
                Button button = (Button) this.target;
                this.label.setText(flag.text);
                // The balance is shown only for a flagged status of "paid" or "refunded".
                // finishPayment runs only for a flagged "paid", and an unflagged status just sets
                // the label text.
                if (flag.flag) {
                    if (str.equals("paid") || str.equals("refunded")) {
                        main.showBalance(s.amount);
                    }
                }
                if (flag.flag) {
                    MainActivity.applyPayState(main, holder, button, str);
                }
                if (flag.flag && str.equals("paid")) {
                    MainActivity.finishPayment(s.reference, holder, main);
                }
                break;
            }
            case 1: {
                Double credited = (Double) this.subject;
                MainActivity main = (MainActivity) this.activity;
                Double d1 = (Double) this.extra;
                ValueBox holder = (ValueBox) this.session;
                Button button = (Button) this.target;
                // credited may be null, in which case only the message and button state change.
                // The wording depends on whether the balance extra is null.
                if (credited != null) {
                    main.showBalance(credited);
                }
                String s = d1 == null ? "Couldn't confirm the payment - check your days before trying again."
                        : "Couldn't confirm the payment, and no new days have arrived. Check your bank before paying again.";
                this.label.setText(s);
                MainActivity.applyPayState(main, holder, button, "ended");
                break;
            }
            case 2: {
                ValuePair pair = (ValuePair) this.subject;
                MainActivity main = (MainActivity) this.activity;
                Handler h = main.mainHandler;
                ValueBox holder = (ValueBox) this.session;
                ImageView popup = (ImageView) this.extra;
                TextView tvPay = this.label;
                LinearLayout container = (LinearLayout) this.target;

                // The QR step runs only when no pair was supplied; ensureAccount may register over
                // the network here. A failure in any step posts ErrorUpdate instead of a result.
                if (pair == null) {
                    try {
                        String code = AccountManager.INSTANCE.ensureAccount(main);
                        AccessibilityUtils.referQr.ensureReferQr(main, code);
                        ValuePair loaded = AccessibilityUtils.loadReferQr(main, code);
                        if (loaded == null) throw new IllegalStateException("no scan code");
                        Bitmap bmp = (Bitmap) loaded.first;
                        String code2 = (String) loaded.second;
                        h.post(new ResultRunnable(holder, code2, popup, bmp, tvPay));
                    } catch (Throwable th) {
                        h.post(new ErrorUpdate(2, tvPay));
                    }
                }
                // Runs for every pair value, after the QR step, and needs a saved account.
                // Everything fetched is cached before the container update is posted, and any
                // failure is dropped without posting anything.
                try {
                    AccountManager app = AccountManager.INSTANCE;
                    String existing = app.savedAccountCode(main);
                    if (existing != null) {
                        BalanceInfo bi = CrowClient.INSTANCE.fetchBalanceInfo(existing);
                        int count = bi.vestedReferrals;
                        app.saveVestedReferrals(main, count);
                        app.savePendingDays(main, bi.pendingDays, System.currentTimeMillis());
                        app.cacheUpdateInfo(main, bi.latestVersion, bi.updateUrl);
                        h.post(new ViewUpdateTask(container, count, 1));
                    }
                } catch (Throwable ignored) {}
                break;
            }
            case 3: {
                LabeledValue start = (LabeledValue) this.subject;
                MainActivity main = (MainActivity) this.activity;
                String str = (String) this.extra;
                ValueBox holder = (ValueBox) this.session;
                Button button = (Button) this.target;

                String checkoutUrl = start.second;
                boolean safe = checkoutUrl.startsWith("https://")
                        && !StringUtils.contains(checkoutUrl, ' ')
                        && checkoutUrl.length() < 2048;

                if (!safe) {
                    this.label.setText("Couldn't reach GigUP - check your signal and try again.");
                    MainActivity.applyPayState(main, holder, button, "ended");
                } else {
                    this.label.setText(Checks.statusLabel("pending", start.count).text);
                    try {
                        // A failure to open the browser is ignored, and polling still starts so
                        // the status keeps updating.
                        main.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(start.second)));
                    } catch (Throwable ignored) {}
                    // Polling starts at attempt 0 with the reference given to the constructor and
                    // the payload's first value and count.
                    MainActivity.pollPayment(main, str, start.first, start.count, 0, this.label, holder, button);
                }
                break;
            }
            default: {
                String str = (String) this.subject;
                String s = (String) this.extra;
                Activity activity = this.activity;
                Button button = (Button) this.target;
                Dialog dialog = (Dialog) this.session;
                NameValuePair res;
                try {
                    // The recovery code is formatted by CrowUtils before it is sent. A failure is
                    // logged and passed on as a null result.
                    res = CrowClient.INSTANCE.startRecovery(str, CrowUtils.formatRecoveryCode(s));
                } catch (Throwable th) {
                    DbLog.logEventWithDefaults(8, activity, "recovery_start_error", th.toString());
                    res = null;
                }
                // The result, possibly null, goes to ResultRunnable on the UI thread along with
                // the button, label, activity and dialog.
                activity.runOnUiThread(new ResultRunnable(button, res, this.label, activity, dialog));
                break;
            }
        }
    }
}
