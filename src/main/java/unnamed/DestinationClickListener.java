/*
 * A click handler for DestinationActivity whose mode chooses its action. Mode 0 requests location
 * permission, mode 1 clears the query, mode 2 confirms or clears the saved destination, and any
 * other mode starts a DestinationTask on a new thread. Settings are read from and written to the
 * "crow_settings" preferences.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.crow.DestinationActivity;

public final class DestinationClickListener implements View.OnClickListener {
    public final int mode;
    public final DestinationActivity activity;

    public DestinationClickListener(DestinationActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    public final void onClick(View view) {
        int i = this.mode;
        DestinationActivity destinationActivity = this.activity;
        switch (i) {
            case 0:
                DestinationActivity destinationActivity2 = destinationActivity;
                SharedPreferences prefs = destinationActivity2.getSharedPreferences("crow_settings", 0);
                boolean askedBefore = prefs.getBoolean("asked_location_permission_before", false);
                // The rationale check alone is false both before the first request and after a
                // permanent denial, so the saved flag separates those cases; after a denial the
                // app's system settings page opens with a hint toast.
                if (askedBefore && !destinationActivity2.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                    Toast.makeText(destinationActivity2, "Tap Permissions, then Location, then \"Allow only while using the app\"", Toast.LENGTH_LONG).show();
                    try {
                        // Any failure to start the settings screen is swallowed and the click does
                        // nothing more.
                        destinationActivity2.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + destinationActivity2.getPackageName())));
                        return;
                    } catch (Throwable e) {
                        return;
                    }
                }
                // The flag is written before requesting, so the next tap can detect a request that
                // the system no longer shows.
                prefs.edit().putBoolean("asked_location_permission_before", true).apply();
                // Request code 4721 marks this request when the result comes back to the activity.
                destinationActivity2.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 4721);
                return;
            case 1: {
                // Both values are dropped before the text is emptied, so a later confirm cannot
                // save a destination picked for the old query.
                destinationActivity.lastResult = null;
                destinationActivity.pendingDestination = null;

                TextView f = destinationActivity.queryField;
                if (f != null) {
                    f.setText("");
                    return;
                } else {
                    Strings.throwUninitializedProperty("field");
                    // throw null keeps control from falling past the error call.
                    throw null;
                }
            }
            case 2: {
                EditText f = destinationActivity.queryField;
                if (f != null) {
                    String text = f.getText().toString();
                    CharSequence charSequence = StringUtils.trim(text).toString();

                    // Empty input clears the saved label and coordinates but still stamps
                    // dest_set_ms with the current time, then closes the screen.
                    if (charSequence.length() == 0) {
                        destinationActivity.getSharedPreferences("crow_settings", 0).edit()
                        .remove("dest_label")
                        .remove("dest_lat")
                        .remove("dest_lon")
                        .putLong("dest_set_ms", System.currentTimeMillis())
                        .apply();
                        Toast.makeText(destinationActivity, "Destination cleared", Toast.LENGTH_SHORT).show();
                        destinationActivity.finish();

                        return;
                    } else {
                        Coordinates c = destinationActivity.pendingDestination;
                        // Non-empty text without a resolved pendingDestination does nothing, so
                        // typed text alone is never saved.
                        if (c != null) {
                            CrowUtilsKt.saveDestination(destinationActivity, c, true);
                            Toast.makeText(destinationActivity, "Destination set: " + c.label, Toast.LENGTH_SHORT).show();
                            destinationActivity.finish();
                        }
                        return;
                    }
                } else {
                    Strings.throwUninitializedProperty("field");
                    throw null;
                }
            }
            default:
                // Mode 3 and any other mode run DestinationTask with mode 1 off the UI thread.
                new Thread(new DestinationTask(destinationActivity, 1)).start();
        }
    }
}
