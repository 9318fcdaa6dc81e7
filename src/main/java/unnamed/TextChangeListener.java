/*
 * Watches an edit box and, only when kind is 2, stores its full text in the crow_settings
 * preference mst_testimony after every change; other kinds and the before and on hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.melnovio.crow.MainActivity;

/** Kind 2: the referral dialog's testimony box, kept as mst_testimony as it is typed. */
public final class TextChangeListener implements TextWatcher {
    public final MainActivity activity;
    public final int kind;

    public TextChangeListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (this.kind == 2) {
            // apply writes in the background, so saving on each keystroke keeps the UI thread
            // free.
            this.activity.getSharedPreferences("crow_settings", 0).edit().putString("mst_testimony", s.toString()).apply();
        }
    }
}
