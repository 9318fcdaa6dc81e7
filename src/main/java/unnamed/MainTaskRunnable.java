/*
 * Runs one of two background jobs for the main activity, picked by which constructor built it:
 * restoring settings from a string, or fetching balance info for an account code. Both report back
 * to the activity through its main handler.
 */
package unnamed;

import com.melnovio.crow.MainActivity;

public final class MainTaskRunnable implements Runnable {
    public final int mode;
    public final String text;
    public final MainActivity activity;

    /**
     * Mode 0: the text is the settings data to restore. Only the argument order tells this
     * constructor apart from the mode 1 one.
     */
    public MainTaskRunnable(MainActivity mainActivity, String text) {
        this.mode = 0;
        this.activity = mainActivity;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                String settings = this.text;
                AccountManager.restoreSettings(mainActivity, settings);
                // The static flag is read and then cleared, so one restore posts at most one
                // follow-up task.
                boolean restored = AccountManager.settingsRestored;
                AccountManager.settingsRestored = false;
                if (restored) {
                    mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 13));
                }
                return;
            }
            default: {
                String accountCode = this.text;
                MainActivity mainActivity = this.activity;
                ValueBox errorHolder = new ValueBox();
                BalanceInfo balanceInfo;
                try {
                    balanceInfo = CrowClient.INSTANCE.fetchBalanceInfo(accountCode);
                } catch (Throwable error) {
                    // Only one retry: a healed code repeats the fetch with it, while a null code
                    // rethrows the first error, which the catch below then stores.
                    try {
                        String healAccount = AccountManager.INSTANCE.healAccount(mainActivity, error);
                        if (healAccount == null) {
                            throw error;
                        }
                        balanceInfo = CrowClient.INSTANCE.fetchBalanceInfo(healAccount);
                    } catch (Throwable retryError) {
                        errorHolder.value = retryError;
                        balanceInfo = null;
                    }
                }
                // Posted in both outcomes; on failure balanceInfo is null and errorHolder holds
                // the error.
                mainActivity.mainHandler.post(new UiTask(mainActivity, balanceInfo, errorHolder, 0));
                return;
            }
        }
    }

    /**
     * Mode 1: the text is the account code whose balance is fetched.
     */
    public MainTaskRunnable(String text, MainActivity mainActivity) {
        this.mode = 1;
        this.text = text;
        this.activity = mainActivity;
    }
}
