/*
 * Carries out one of four UI follow-ups, chosen by which constructor was used, on payment and
 * recovery flows in MainActivity and related screens. The fields are shared and typed as Object,
 * so their meaning depends on the mode. For example, activity holds a String in mode 1 and a Pair
 * in mode 3. Mode 0 resolves an account and pay configuration and posts the next step to the main
 * handler. Modes 1 to 3 update views with an indicator image, an error message or a recovery
 * result.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.crow.MainActivity;

public final class ResultRunnable implements Runnable {
	public final Object payload;
	public final TextView statusView;
	public final Object activity;
	public final Object state;
	public final Object button;
	public final int mode;

	/**
	 * Mode 0 fills activity, payload, statusView, state and button.
	 */
	public ResultRunnable(MainActivity mainActivity, LabeledCount labeledCount, TextView status, ValueBox valueBox, Button button) {
		this.mode = 0;
		this.activity = mainActivity;
		this.payload = labeledCount;
		this.statusView = status;
		this.state = valueBox;
		this.button = button;
	}

	/**
	 * Mode 1 stores the indicator text in activity and the bitmap in button; run casts them back
	 * from there.
	 */
	public ResultRunnable(ValueBox critCount, String indicatorText, ImageView indicatorImage, Bitmap indicatorColor, TextView statusView) {
		this.mode = 1;
		this.state = critCount;
		this.activity = indicatorText;
		this.payload = indicatorImage;
		this.button = indicatorColor;
		this.statusView = statusView;
	}

	/**
	 * Mode 2 keeps the error in payload and the MainActivity in activity.
	 */
	public ResultRunnable(CodedException error, TextView errorStatus, MainActivity activity, LabeledCount payload, ValueBox range, Button button) {
		this.mode = 2;
		this.payload = error;
		this.statusView = errorStatus;
		this.activity = activity;
		this.state = range;
		this.button = button;
	}

	/**
	 * Mode 3 stores the result Pair in activity, the host Activity in payload and the dialog in
	 * state.
	 */
	public ResultRunnable(Button recoveryButton, Pair recoveryResult, TextView recoveryStatus, Activity activity, Dialog dialog) {
		this.mode = 3;
		this.button = recoveryButton;
		this.activity = recoveryResult;
		this.statusView = recoveryStatus;
		this.payload = activity;
		this.state = dialog;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				MainActivity targetActivity = (MainActivity) this.activity;
				Handler handler = targetActivity.mainHandler;
				LabeledCount payload = (LabeledCount) this.payload;
				TextView status = this.statusView;
				ValueBox state = (ValueBox) this.state;
				Button buyButton = (Button) this.button;
				// Stays null when fetching the pay configuration throws, which then routes to
				// startWithoutPayConfig.
				PayConfiguration config = null;
				// Any failure here ends in the error post below the block
				fetch:
				{
					String accountCode;
					try {
						AccountManager accounts = AccountManager.INSTANCE;
						// A saved account code is used first; ensureAccount is called only when
						// none is saved. If either throws, the flow jumps straight to the error
						// post.
						accountCode = AccountManager.savedAccountCode(targetActivity);
						if (accountCode == null) {
							accountCode = accounts.ensureAccount(targetActivity);
						}
					} catch (Throwable t) {
						break fetch;
					}
					try {
						config = CrowClient.INSTANCE.fetchPayConfig();
					} catch (Throwable t) {
					}
					if (config == null) {
						try {
							// Each successful branch returns, so falling out of the labelled block
							// means an account failure or an exception in the chosen branch.
							MainActivity.startWithoutPayConfig(targetActivity, accountCode, payload, status, state, buyButton);
							return;
						} catch (Throwable t) {
						}
					} else {
						try {
							handler.post(new PayConfigTask(status, targetActivity, payload, config, accountCode, state, buyButton));
							return;
						} catch (Throwable t) {
						}
					}
				}
				// The shared failure path posts PaymentStatusTask with mode 4 to the main handler.
				handler.post(new PaymentStatusTask(status, targetActivity, state, buyButton, 4));
				return;
			}
			case 1:
				ValueBox textBox = (ValueBox) this.state;
				// Stores the indicator text in the shared box, shows the bitmap and hides the
				// status label.
				textBox.value = (String)this.activity;
                Bitmap bitmap = (Bitmap)this.button;
                TextView label = this.statusView;
				((ImageView) this.payload).setImageBitmap(bitmap);
                label.setText("");
				label.setVisibility(View.GONE);
				return;
			case 2:
				CodedException error = (CodedException) this.payload;
                MainActivity mainActivity = (MainActivity) this.activity;
                ValueBox dialogBox = (ValueBox) this.state;
                Button payButton = (Button) this.button;
                TextView status = this.statusView;
				// The pay state is set to "ended" before the message is chosen.
				MainActivity.applyPayState(mainActivity, dialogBox, payButton, "ended");
				int code = error.code;
	            // Codes 503 and 404 get the "not open yet, nothing charged" text, and any other
	            // code gets the connection message. For example, 500 gives the connection message.
	            if (code != 503 && code != 404) status.setText("Couldn't reach GigUP - check your signal and try again.");
		        else status.setText("Not open yet - nothing has been charged.");
				return;
			default:
				Button recoveryButton = (Button) this.button;
				Pair result = (Pair) this.activity;
				TextView recoveryStatus = this.statusView;
				Activity host = (Activity) this.payload;
				Dialog dialog = (Dialog) this.state;
				// The button is enabled again first, so every outcome below, including the null
				// result, leaves it usable.
				recoveryButton.setEnabled(true);
				Long due;
				if (result == null) {
					recoveryStatus.setText("Couldn't reach GigUP - check your internet connection and try again.");
					return;
				}
				// The Pair's first value is a status string and its second a Long; the status is
				// logged as "recovery_start" before it is checked.
				String serverError = (String) result.first;
                Object second = result.second;
				CrowDatabase.logEventWithDefaults(8, host, "recovery_start", serverError);
				// Only "started" and "already" continue. Any other status is turned into text by
				// describeMoveStatus and shown in place, with the dialog left open.
				if (!Strings.areEqual(serverError, "started")) {
	                if (!Strings.areEqual(serverError, "already")) {
		                String statusText = CrowUtils.describeMoveStatus(serverError, (Long) second);
			            recoveryStatus.setText(statusText);
				        return;
	                }
	            }
				due = (Long) second;
				boolean missing = false;
				try {
		            // Reads the "missing" flag from the "crow_recovery" preferences and falls back
		            // to false if the read throws.
		            missing = host.getApplicationContext()
	                    .getSharedPreferences("crow_recovery", 0)
	                    .getBoolean("missing", false);
	            } catch (Throwable ignored) {
	            }
					// Saves the recovery state with null for both strings, together with the due
					// value and the missing flag read above.
					CrowUtils.saveRecoveryState(host, (String) null, (String) null, due, missing);
				try {
		            // The old dialog is dismissed, ignoring any failure, before the summary dialog
		            // is shown.
		            dialog.dismiss();
	            } catch (Throwable ignored) {
                    // ignored
	            }
				DialogBuilder recoverDialog = new DialogBuilder(host);
				recoverDialog.title = "Recover your account";
				String message = CrowUtils.describeMoveStatus(serverError, due);
				recoverDialog.message = message;
				// The OK button has a null callback tag.
				recoverDialog.setPositiveButton("OK", null);
				DialogBuilder builder = recoverDialog;
				builder.show();
	            return;
		}
	}
}
