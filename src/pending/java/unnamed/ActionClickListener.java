package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * "Check your code" Continue: the last 4 characters of the recovery code, typed right, mark the
 * code kept and close the prompt; anything else says so and leaves it open.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final String code;
    public final EditText typed;
    public final Activity activity;
    public final Dialog dialog;
    public final TextView message;

    public ActionClickListener(String code, EditText typed, Activity activity, Dialog dialog, TextView message) {
        this.code = code;
        this.typed = typed;
        this.activity = activity;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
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
        EventLog.log(8, activity, "recovery_code_kept", "");
    }
}
