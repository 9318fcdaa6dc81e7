/*
 * Handles a click in one of two ways chosen at construction: kind 0 empties an EditText and gives
 * it focus, and any other kind opens a help dialog with an OK button from a SettingsActivity. The
 * dialog explains the voice volume and speed handles and appends the current text of the
 * activity's loudnessView.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovio.crow.SettingsActivity;

/**
 * kind picks the action, and the callback's runtime type must match it: an EditText for 0, a
 * SettingsActivity for any other value. A mismatch makes the cast throw ClassCastException.
 */
public final class ClickHandler3 implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ClickHandler3(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Stays empty when loudnessView or its text is null, so the dialog then shows only the
        // fixed explanation.
        CharSequence extra = "";
        switch (this.kind) {
            case 0:
                KeyEvent.Callback send = this.target;
                ((EditText) send).setText("");
                ((EditText) send).requestFocus();
                return;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                DialogBuilder dialogBuilder = new DialogBuilder(settingsActivity);
                dialogBuilder.title = "How the voice sounds work";
                StringBuilder sb = new StringBuilder("Top handle (V) = voice volume vs your alert sounds: 100% = same loudness, up to 250% boost (hatched zone). Bottom handle (S) = speaking speed. Only used in 'Speak and Visual'; releasing either plays a sample.\n\n");
                TextView textView = settingsActivity.loudnessView;
                if (textView != null) {
                    CharSequence text = textView.getText();
                    if (text != null) {
                        extra = text;
                    }
                }
                // The fixed paragraph ends with a blank line, so the loudness text appears as its
                // own paragraph below it.
                dialogBuilder.message = sb.append((Object) extra).toString();
                dialogBuilder.setPositiveButton("OK", null);
                dialogBuilder.show();
                return;
        }
    }
}
