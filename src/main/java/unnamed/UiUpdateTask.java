/*
 * Puts the failed voice's display name and engine error code into a settings label, then shows
 * that label and the download row. It only sets text and makes views visible and never hides
 * anything, so running it again just repeats the same message.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.crow.SettingsActivity;

/** The picked voice failed to speak: the settings screen says so and offers "Download voices". */
public final class UiUpdateTask implements Runnable {
    /**
     * A locale tag, turned into a readable name by LocaleUtils when the message is built.
     */
    public final String tag;
    public final SettingsActivity activity;
    public final TextView label;
    public final int errorCode;
    public final LinearLayout downloadRow;

    public UiUpdateTask(String tag, SettingsActivity activity, TextView label, int errorCode, LinearLayout downloadRow) {
        this.tag = tag;
        this.activity = activity;
        this.label = label;
        this.errorCode = errorCode;
        this.downloadRow = downloadRow;
    }

    @Override
    public final void run() {
        // This touches views, so it has to run on the main thread.
        label.setText("The voice " + LocaleUtils.getLocaleDisplayName(tag) + " could not speak (code " + errorCode
                + "). Until it is downloaded, GigUP speaks in your phone's default voice.");
        label.setVisibility(View.VISIBLE);
        downloadRow.setVisibility(View.VISIBLE);
    }
}
