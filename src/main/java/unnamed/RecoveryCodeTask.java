/*
 * Gets a recovery code and stores it in two steps that share this class. Mode 0 calls CrowClient
 * for the code and posts a new mode 1 task with the result to the UI thread. Mode 1 stores a
 * non-null code, logs the event and runs the recovery check.
 */
package unnamed;

import android.app.Activity;

public final class RecoveryCodeTask implements Runnable {
	public final Activity activity;
	public final String code;
	public final int mode;

	public RecoveryCodeTask(String code, Activity activity, int mode) {
		this.mode = mode;
		this.code = code;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				String res;
				try {
					// Any Throwable is logged as "recovery_code_error" and turned into a null
					// result, so the follow-up task still runs.
					res = CrowClient.INSTANCE.fetchRecoveryCode(this.code);
				} catch (Throwable t) {
					CrowDatabase.logEventWithDefaults(8, this.activity, "recovery_code_error", t.toString());
					res = null;
				}
				this.activity.runOnUiThread(new RecoveryCodeTask(res, this.activity, 1));
				return;
			default:
				String recInd = this.code;
				Activity context = this.activity;
				// Cleared whether or not a code arrived, so a failed fetch still releases the
				// dialog-showing guard.
				AccessibilityUtils.dialogShowing = false;
				if (recInd != null) {
					CrowUtils.storeRecoveryCode(context, recInd);
					CrowDatabase.logEventWithDefaults(8, context, "recovery_code_made", "");
					AccessibilityUtils.checkRecovery(context);
				}
	        }
	}
}
