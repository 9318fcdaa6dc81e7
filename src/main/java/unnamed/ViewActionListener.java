/*
 * A single click listener whose action code picks one of three handlers; target and view hold
 * objects specific to each handler. Action 0 starts an update check from MainActivity, action 1
 * asks for confirmation before resetting tuning, and any other code switches the UI theme. view is
 * typed KeyEvent.Callback because both View and Activity implement it, so it can hold a Button, a
 * TextView or a SettingsActivity.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnovio.crow.MainActivity;
import com.melnovio.crow.SettingsActivity;

public final class ViewActionListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final KeyEvent.Callback view;

    public ViewActionListener(Object target, KeyEvent.Callback view, int action) {
        this.action = action;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                {
                    MainActivity activity = (MainActivity) target;
                    Button button = (Button) this.view;
                    // Only a network result equal to Boolean.FALSE shows the no-network message;
                    // any other result goes on to the check.
                    if (Strings.equal(CrowClient.INSTANCE.isNetworkUsable(activity), Boolean.FALSE)) {
                        activity.showNoNetwork();
                    } else {
                        // The button is disabled before the thread starts, so repeat taps cannot
                        // launch a second check. SyncRunnable receives the button.
                        button.setEnabled(false);
                        Thread thread = new Thread(new SyncRunnable(activity, button, 7));
                        thread.setName("crow-update-check");
                        // A daemon thread does not keep the JVM from exiting.
                        thread.setDaemon(true);
                        thread.start();
                    }
                    break;
                }
            case 1:
                {
                    SettingsActivity activity = (SettingsActivity) target;
                    TextView textView = (TextView) this.view;

                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.title = "Reset tuning?";
                    builder.message = "Resets to 300ms, nothing learned. Settings, sounds, offer history and recordings untouched.";
                    // The reset runs only through TunerDialogHandler when the user confirms.
                    // Cancel has no listener attached.
                    builder.setPositiveButton("Reset", new TunerDialogHandler(activity, textView));
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                    break;
                }
            default:
                {
                    Palette palette = (Palette) target;
                    SettingsActivity activity = (SettingsActivity) this.view;

                    String id = palette.id;
                    // Tapping the theme already in use does nothing. Otherwise the theme is looked
                    // up by id, saved under "ui_theme" and made current before recreate() rebuilds
                    // the activity.
                    if (!id.equals(ThemeRegistry.current.id)) {
                        Palette palette1 = ThemeRegistry.findTheme(palette.id);
                        android.content.SharedPreferences.Editor editor =
                                activity.getSharedPreferences("crow_settings", 0).edit();
                        editor.putString("ui_theme", palette1.id).apply();
                        ThemeRegistry.current = palette1;
                        activity.recreate();
                    }
                    break;
                }
        }
    }
}
