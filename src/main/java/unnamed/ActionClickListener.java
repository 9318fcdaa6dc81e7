package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovio.crow.MainActivity;

/**
 * "Check your code" Continue: the last 4 characters of the recovery code, typed right, mark the
 * code kept and close the prompt; anything else says so and leaves it open. The buy dialog's Buy Now
 * (the second form) starts paying for the selected day package.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final String code;
    public final EditText typed;
    public final Activity activity;
    public final Dialog dialog;
    public final TextView message;
    public final SelectionBox selected;
    public final ValueBox dialogBox;
    public final Button button;

    public ActionClickListener(String code, EditText typed, Activity activity, Dialog dialog, TextView message) {
        this.code = code;
        this.typed = typed;
        this.activity = activity;
        this.dialog = dialog;
        this.message = message;
        this.selected = null;
        this.dialogBox = null;
        this.button = null;
    }

    public ActionClickListener(SelectionBox selected, TextView status, MainActivity activity, ValueBox dialogBox, Button button) {
        this.code = null;
        this.typed = null;
        this.activity = activity;
        this.dialog = null;
        this.message = status;
        this.selected = selected;
        this.dialogBox = dialogBox;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (selected != null) {
            MainActivity main = (MainActivity) activity;
            LabeledCount option = MarketingContent.dayPackages.get(selected.value);
            message.setVisibility(View.VISIBLE);
            message.setText("Starting the payment for " + option.count + " days\u2026");
            MainActivity.applyPayState(main, dialogBox, button, "starting");
            main.executor.execute(new ResultRunnable(main, option, message, dialogBox, button));
            return;
        }
        String last = code.length() > 4 ? code.substring(code.length() - 4) : code;
        if (!typed.getText().toString().trim().equalsIgnoreCase(last)) {
            message.setText("That doesn't match the end of your code. Check what you wrote down, or tap Show code again.");
            return;
        }
        activity.getApplicationContext().getSharedPreferences("crow_recovery", 0).edit().putBoolean("kept", true).apply();
        AccessibilityUtils.dialogShowing = false;
        try {
            dialog.dismiss();
        } catch (Throwable e) {
        }
        CrowDatabase.logEventWithDefaults(8, activity, "recovery_code_kept", "");
    }
}
