package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * "Start the move" in the recover-account dialog: a whole recovery code (8 letters and digits, as
 * ABCD-EFGH) starts the move at the backend off the UI thread (ViewTask kind 4); the button stays
 * off meanwhile.
 */
public final class StepClickListener implements View.OnClickListener {
    public final EditText codeField;
    public final TextView status;
    public final Button button;
    public final String account;
    public final Activity activity;
    public final Dialog dialog;

    public StepClickListener(EditText codeField, TextView status, Button button, String account, Activity activity, Dialog dialog) {
        this.codeField = codeField;
        this.status = status;
        this.button = button;
        this.account = account;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String code = CrowUtils.formatRecoveryCode(codeField.getText().toString());
        if (code.replace("-", "").length() < 8) {
            status.setText("Type the whole recovery code, like ABCD-EFGH.");
            return;
        }
        button.setEnabled(false);
        status.setText("Starting the move...");
        new Thread(new ViewTask(account, code, activity, button, status, dialog)).start();
    }
}
