/*
 * Click handler whose mode picks the action: close the dialog, reopen the recovery-code display,
 * or replace the current dialog with a prompt asking for the last four characters of the recovery
 * code. In that prompt, the Continue button hands the typed text to ActionClickListener. The Show
 * code again button gets a mode-0 listener, which leads back to the code display. Each listener
 * keeps the dialog, activity and code it was built with.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class DialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final Activity activity;

    public final int mode;

    public final String code;

    /**
     * Only mode 0 and the default mode read activity and code, and mode 2 leaves them null.
     */
    public DialogClickListener(Dialog dialog, Activity activity, String code, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
        this.code = code;
    }

    /** Mode 2 only closes the dialog (the recovery dialog's Cancel / OK). */
    public DialogClickListener(Dialog dialog, int mode) {
        this(dialog, null, null, mode);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (mode) {
            case 2:
                dialog.dismiss();
                return;
            case 0:
                Dialog dialog = this.dialog;
                Activity activity = this.activity;
                String code = this.code;
                // Errors from dismiss are swallowed so the code dialog still opens.
                try {
                    dialog.dismiss();
                } catch (Throwable unused) {
                }
                AccessibilityUtils.showRecoveryCodeDialog$unnamed(activity, code, true, null);
                return;
            default:
                Dialog shownDialog = this.dialog;
                Activity host = this.activity;
                String recoveryCode = this.code;
                try {
                    // Clearing the dismiss listener first keeps the old dialog's listener from
                    // running on this dismiss.
                    shownDialog.setOnDismissListener(null);
                    shownDialog.dismiss();
                } catch (Throwable ignored) {
                }
                // The flag and a weak reference to the host are set before the prompt is built,
                // and the weak reference does not keep the activity alive.
                AccessibilityUtils.dialogShowing = true;
                AccessibilityUtils.dialogActivity = new WeakReference(host);
                ValuePair frame = AccessibilityUtils.makeDialogFrame(host);
                Dialog prompt = (Dialog) frame.first;
                LinearLayout layout = (LinearLayout) frame.second;
                // Back presses and outside taps do not close the prompt.
                prompt.setCancelable(false);
                layout.addView(AccessibilityUtils.makeTextView(host, "Check your code", 19.0f, true, UiStyles.getFillColor()));
                layout.addView(AccessibilityUtils.makeBodyText(host, "Type the last 4 characters of your recovery code.", 15.0f, 24), AccessibilityUtils.makeMarginParams(host, 10, -2));
                EditText typed = new EditText(host);
                typed.setInputType(528385);
                // Input is held to at most 4 characters, uppercased as they are entered.
                typed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new InputFilter.AllCaps()});
                typed.setTextSize(24.0f);
                typed.setGravity(17);
                typed.setTypeface(Typeface.create(Typeface.MONOSPACE, 1));
                typed.setBackground(AccessibilityUtils.makeCardBackground(host));
                layout.addView(typed, AccessibilityUtils.makeMarginParams(host, 12, 56));
                // Starts empty and is passed to the Continue listener together with the typed
                // field.
                TextView forgive = AccessibilityUtils.makeBodyText(host, "", 14.0f, 8);
                layout.addView(forgive, AccessibilityUtils.makeMarginParams(host, 6, -2));
                View continueBtn = AccessibilityUtils.makeSelectorButton(host, "Continue");
                continueBtn.setOnClickListener(new ActionClickListener(recoveryCode, typed, host, prompt, forgive));
                layout.addView(continueBtn, AccessibilityUtils.makeMarginParams(host, 12, 50));
                View showAgain = AccessibilityUtils.makeOutlinedButton(host, "Show code again");
                // Mode 0 here closes the prompt and shows the code again.
                showAgain.setOnClickListener(new DialogClickListener(prompt, host, recoveryCode, 0));
                layout.addView(showAgain, AccessibilityUtils.makeMarginParams(host, 8, 50));
                AccessibilityUtils.showDialogFitted(host, prompt);
                return;
        }
    }
}
