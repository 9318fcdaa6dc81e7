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

/**
 * Mode 0 closes the dialog and shows the recovery code again. Any other mode replaces the dialog
 * with the "Check your code" prompt.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final Activity activity;

    public final int mode;

    public final String code;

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
                try {
                    // Dismiss errors are ignored, so the code dialog is shown anyway.
                    dialog.dismiss();
                } catch (Throwable unused) {
                }
                AccessibilityUtils.showRecoveryCodeDialog$unnamed(activity, code, true, null);
                return;
            default:
                Dialog dialog2 = this.dialog;
                Activity activity2 = this.activity;
                String code2 = this.code;
                try {
                    // The dismiss listener is removed first, so it does not fire for this
                    // programmatic close.
                    dialog2.setOnDismissListener(null);
                    dialog2.dismiss();
                } catch (Throwable unused2) {
                }
                // The flag marks a dialog as open. The activity is held weakly, so this static
                // reference does not keep it alive.
                AccessibilityUtils.dialogShowing = true;
                AccessibilityUtils.dialogActivity = new WeakReference(activity2);
                ValuePair frame = AccessibilityUtils.makeDialogFrame(activity2);
                Dialog dialog3 = (Dialog) frame.first;
                LinearLayout layout = (LinearLayout) frame.second;
                // Back and outside taps cannot close the prompt; it closes through its buttons.
                dialog3.setCancelable(false);
                layout.addView(AccessibilityUtils.makeTextView(activity2, "Check your code", 19.0f, true, UiStyles.getFillColor()));
                layout.addView(AccessibilityUtils.makeBodyText(activity2, "Type the last 4 characters of your recovery code.", 15.0f, 24), AccessibilityUtils.makeMarginParams(activity2, 10, -2));
                EditText typed = new EditText(activity2);
                typed.setInputType(528385);
                // Input is limited to 4 characters and uppercased as typed, matching the last 4
                // characters of the code.
                typed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new InputFilter.AllCaps()});
                typed.setTextSize(24.0f);
                typed.setGravity(17);
                typed.setTypeface(Typeface.create(Typeface.MONOSPACE, 1));
                typed.setBackground(AccessibilityUtils.makeCardBackground(activity2));
                layout.addView(typed, AccessibilityUtils.makeMarginParams(activity2, 12, 56));
                // This starts empty; the Continue listener receives it.
                TextView forgive = AccessibilityUtils.makeBodyText(activity2, "", 14.0f, 8);
                layout.addView(forgive, AccessibilityUtils.makeMarginParams(activity2, 6, -2));
                View continueBtn = AccessibilityUtils.makeSelectorButton(activity2, "Continue");
                continueBtn.setOnClickListener(new ActionClickListener(code2, typed, activity2, dialog3, forgive));
                layout.addView(continueBtn, AccessibilityUtils.makeMarginParams(activity2, 12, 50));
                View showAgain = AccessibilityUtils.makeOutlinedButton(activity2, "Show code again");
                // Mode 0 closes this prompt and shows the code again.
                showAgain.setOnClickListener(new DialogClickListener(dialog3, activity2, code2, 0));
                layout.addView(showAgain, AccessibilityUtils.makeMarginParams(activity2, 8, 50));
                AccessibilityUtils.showDialogFitted(activity2, dialog3);
                return;
        }
    }
}
