/*
 * Implements the settings screen's button, slider and toggle callbacks against one
 * SettingsActivity, with the kind chosen at construction selecting the behaviour. get opens the
 * about screen, shows the saved recovery code, builds the account-recovery dialog or refreshes
 * play buttons. apply4 stores voice volume and rate and may start a spoken preview, recording the
 * stop action in the activity's pendingCancel. apply3 writes one setting to shared preferences,
 * then refreshes the preview, recreates the activity or schedules a delayed task depending on the
 * kind. Recovery state is read from the "crow_recovery" preferences, while settings go to
 * "crow_settings" or through SettingsStore.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.crow.AboutActivity;
import com.melnovio.crow.SettingsActivity;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public final class SettingsActions implements Supplier, TriFunction, Transform {
    /**
     * Selects the branch in get and apply3; apply4 ignores it.
     */
    public final int kind;
    /**
     * The screen every branch reads from or writes to; it also serves as the Context for
     * preferences, toasts and dialogs.
     */
    public final SettingsActivity activity;

    public SettingsActions(SettingsActivity settingsActivity, int i) {
        this.kind = i;
        this.activity = settingsActivity;
    }

    /**
     * Runs the action for kind 0, 1, 3, 4 or any other kind, and returns AccessibilityUtils.UNIT. The
     * exception is kind 0, which does nothing yet and returns a new ActivityFinisher for the
     * activity.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 0: {
                SettingsActivity settingsActivity = this.activity;
                return new ActivityFinisher(settingsActivity);
            }
            case 1: {
                SettingsActivity settingsActivity = this.activity;
                settingsActivity.startActivity(new Intent(settingsActivity, AboutActivity.class));
                return AccessibilityUtils.UNIT;
            }
            case 3: {
                SettingsActivity settingsActivity = this.activity;
                String code = null;
                // Any failure while reading preferences is swallowed and leaves code null, so an
                // unreadable store shows the same toast as a missing code.
                try {
                    code = settingsActivity.getApplicationContext().getSharedPreferences("crow_recovery", 0).getString("code", (String) null);
                } catch (Throwable unused) {
                }
                if (code != null) {
                    AccessibilityUtils.showRecoveryCodeDialog$unnamed(settingsActivity, code, false, null);
                } else {
                    Toast.makeText(settingsActivity, "Your recovery code isn't ready yet - check your internet connection and try again.", 1).show();
                }
                return AccessibilityUtils.UNIT;
            }
            case 4: {
                SettingsActivity settingsActivity = this.activity;
                Long valueOf = null;
                // Without a saved account code no dialog is built and only the toast appears.
                String accountCode = AccountManager.savedAccountCode(settingsActivity);
                if (accountCode == null) {
                    Toast.makeText(settingsActivity, "Couldn't reach GigUP - check your internet connection and try again.", 1).show();
                } else {
                    // makeDialogFrame returns the dialog as first and the layout to fill as
                    // second; views are added to that layout in display order.
                    ValuePair dialogParts = AccessibilityUtils.makeDialogFrame(settingsActivity);
                    Dialog dialog = (Dialog) dialogParts.first;
                    LinearLayout linearLayout = (LinearLayout) dialogParts.second;
                    linearLayout.addView(AccessibilityUtils.makeTextView(settingsActivity, "Recover your account", 19.0f, true, ThemeRegistry.current.titleColor));
                    // A move already in progress is stored as its due time in epoch seconds
                    try {
                        // Only a positive stored value counts as a pending move; 0, the default
                        // when the key is absent, a negative value or any read failure leaves
                        // valueOf null.
                        long due = settingsActivity.getApplicationContext().getSharedPreferences("crow_recovery", 0).getLong("pending_due", 0L);
                        if (due > 0L) {
                            valueOf = due;
                        }
                    } catch (Throwable unused) {
                    }
                    String message;
                    if (valueOf != null) {
                        String dueDate;
                        try {
                            // The epoch seconds are converted in the device's time zone and
                            // formatted with a UK pattern as day, full month name and year; if
                            // conversion fails the message shows an empty date.
                            dueDate = Instant.ofEpochSecond(valueOf.longValue()).atZone(ZoneId.systemDefault()).toLocalDate()
                                    .format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.UK));
                        } catch (Throwable unused) {
                            dueDate = "";
                        }
                        message = "Move started. The old phone has been warned.\n\nIf nobody stops it, the account moves to this phone on " + dueDate + ".\n\nStill have the old phone? Open GigUP on it and tap Move now to move straight away.";
                    } else {
                        message = "Type the recovery code of the account you want to move to this phone.\n\nIts old phone is warned and can stop the move. If nobody stops it, the account - with its days and referral rewards - moves to this phone after 60 days. Days bought and referral days on this phone's own account are added to it; its welcome days are not.";
                    }
                    linearLayout.addView(AccessibilityUtils.makeBodyText(settingsActivity, message, 15.0f, 24), AccessibilityUtils.makeMarginParams(settingsActivity, 10, -2));
                    EditText editText = new EditText(settingsActivity);
                    editText.setHint("XXXX-XXXX");
                    editText.setInputType(528385);
                    // Input is capped at 11 characters and forced to upper case as it is typed.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new InputFilter.AllCaps()});
                    editText.setTextSize(22.0f);
                    editText.setGravity(17);
                    editText.setTypeface(Typeface.create(Typeface.MONOSPACE, 1));
                    editText.setBackground(AccessibilityUtils.makeCardBackground(settingsActivity));
                    // The status view and start button are created in both states but added to the
                    // layout only when no move is pending.
                    TextView statusView = AccessibilityUtils.makeBodyText(settingsActivity, "", 14.0f, 8);
                    Button startButton = AccessibilityUtils.makeSelectorButton(settingsActivity, "Start the move");
                    if (valueOf == null) {
                        linearLayout.addView(editText, AccessibilityUtils.makeMarginParams(settingsActivity, 12, 56));
                        linearLayout.addView(statusView, AccessibilityUtils.makeMarginParams(settingsActivity, 6, -2));
                        linearLayout.addView(startButton, AccessibilityUtils.makeMarginParams(settingsActivity, 12, 50));
                    }
                    // With a move pending there is no code field or start button, so the one
                    // remaining button reads OK instead of Cancel.
                    View cancelButton = AccessibilityUtils.makeOutlinedButton(settingsActivity, valueOf == null ? "Cancel" : "OK");
                    cancelButton.setOnClickListener(new DialogClickListener(dialog, 2));
                    linearLayout.addView(cancelButton, AccessibilityUtils.makeMarginParams(settingsActivity, 8, 50));
                    // The listener receives the code field, the status view, the button itself,
                    // the saved account code, the activity and the dialog; it is attached even
                    // when the button is not shown.
                    startButton.setOnClickListener(new StepClickListener(editText, statusView, startButton, accountCode, settingsActivity, dialog));
                    AccessibilityUtils.showDialogFitted(settingsActivity, dialog);
                }
                return AccessibilityUtils.UNIT;
            }
            // Any other kind refreshes the play buttons and clears soundingRow once no offer sound
            // slot is current.
            default: {
                SettingsActivity settingsActivity = this.activity;
                settingsActivity.refreshPlayButtons();
                if (OfferSoundPlayer.currentSlot == null) {
                    settingsActivity.soundingRow = null;
                }
                return AccessibilityUtils.UNIT;
            }
        }
    }

    /**
     * Receives volume, rate and a flag as Integer, Integer and Boolean, and null arguments throw
     * on unboxing. Both values are saved on every call, and only a false flag can start a voice
     * preview.
     */
    @Override
    public Object apply4(Object obj, Object obj2, Object obj3) {
        SettingsActivity settingsActivity = this.activity;
        int intValue = (Integer) obj;
        int intValue2 = (Integer) obj2;
        boolean booleanValue = (Boolean) obj3;
        AccessibilityUtils unit = AccessibilityUtils.UNIT;
        SettingsStore.saveInt(intValue, settingsActivity, "pn_voice_vol");
        SettingsStore.saveInt(intValue2, settingsActivity, "pn_voice_rate");
        if (!booleanValue) {
            // Play a voice preview unless something else is already sounding
            Dispatcher stopSpeech = new Dispatcher(27);
            // The preview is skipped while an offer sound slot is current or a row is sounding.
            // Otherwise the preview task is queued on the activity's executor, the touch start
            // time is recorded and Dispatcher kind 27, which stops speech, becomes the stored stop
            // action.
            if (OfferSoundPlayer.currentSlot == null && settingsActivity.soundingRow == null) {
                Supplier previousStop = settingsActivity.pendingCancel;
                // Runs the stored stop action before it is overwritten below, so the older one
                // still takes effect rather than being dropped.
                if (previousStop != null) {
                    previousStop.get();
                }
                settingsActivity.executor.execute(new DelayedAction(settingsActivity, 3));
                settingsActivity.previewTouching = true;
                settingsActivity.touchDownTime = System.currentTimeMillis();
                settingsActivity.pendingCancel = stopSpeech;
            }
        }
        return unit;
    }

    /**
     * Kinds 5 to 21 except 18 have their own branch; 18 and every other kind fall to the default
     * branch, which expects a Boolean. Unboxing a null argument throws NullPointerException.
     */
    @Override
    public Object apply3(Object obj) {
        int kind = this.kind;
        SettingsActivity settingsActivity = this.activity;
        switch (kind) {
            case 5: {
                int intValue = (Integer) obj;
                // The value passes through MathUtil.clamp with bounds 0 and 50 before storing, and
                // any failure while writing is swallowed, so a failed write goes unnoticed here.
                try {
                    settingsActivity.getSharedPreferences("crow_settings", 0).edit()
                            .putInt("running_cost_ppm", MathUtil.clamp(intValue, 0, 50)).apply();
                } catch (Throwable unused) {
                }
                return AccessibilityUtils.UNIT;
            }
            case 6: {
                int intValue = (Integer) obj;
                // Kinds 6 to 17 share one pattern: store the value under its pn_ key through
                // SettingsStore, then refresh the preview and schedule a scroll-position save, so
                // the refresh always comes after the new value is stored.
                SettingsStore.saveInt(intValue, settingsActivity, "pn_layout");
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 7: {
                boolean booleanValue = (Boolean) obj;
                SettingsStore.saveBoolean(settingsActivity, "pn_split", booleanValue);
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 8: {
                boolean booleanValue = (Boolean) obj;
                SettingsStore.saveBoolean(settingsActivity, "pn_dist", booleanValue);
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 9: {
                boolean booleanValue = (Boolean) obj;
                SettingsStore.saveBoolean(settingsActivity, "pn_rating", booleanValue);
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 10: {
                int intValue = (Integer) obj;
                SettingsStore.saveInt(intValue, settingsActivity, "pn_opacity");
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 11: {
                int intValue = (Integer) obj;
                SettingsStore.saveInt(intValue, settingsActivity, "pn_font");
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 12: {
                int intValue = (Integer) obj;
                SettingsStore.saveInt(intValue, settingsActivity, "pn_border");
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 13: {
                boolean booleanValue = (Boolean) obj;
                SettingsStore.saveBoolean(settingsActivity, "pn_badge", booleanValue);
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 14: {
                boolean booleanValue = (Boolean) obj;
                SettingsStore.saveBoolean(settingsActivity, "pn_price", booleanValue);
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 15: {
                boolean booleanValue = (Boolean) obj;
                SettingsStore.saveBoolean(settingsActivity, "pn_hour", booleanValue);
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 16: {
                boolean booleanValue = (Boolean) obj;
                SettingsStore.saveBoolean(settingsActivity, "pn_mile", booleanValue);
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 17: {
                boolean booleanValue = (Boolean) obj;
                SettingsStore.saveBoolean(settingsActivity, "pn_pickup", booleanValue);
                settingsActivity.refreshPreviewIfShown();
                settingsActivity.scheduleScrollSave();
                return AccessibilityUtils.UNIT;
            }
            case 19: {
                Boolean value = (Boolean) obj;
                boolean booleanValue = value;
                if (!booleanValue) {
                    // Leaving easy mode: make sure no threshold range is left inverted
                    for (LocationInfo threshold : (List<LocationInfo>) FareThresholds.all) {
                        // Only thresholds whose visible flag is false are checked. For a primary
                        // one, a red value above green raises green to match, so red 12 and green
                        // 9 leave both at 12; for any other, green below red lowers red, so the
                        // same pair ends at 9 and 9.
                        if (!threshold.visible) {
                            double minimum = FareThresholds.getRedThreshold(settingsActivity, threshold);
                            double maximum = FareThresholds.getGreenThreshold(settingsActivity, threshold);
                            if (threshold.primary) {
                                if (minimum > maximum) {
                                    FareThresholds.setGreenThreshold(settingsActivity, threshold, minimum);
                                }
                                continue;
                            }
                            if (maximum < minimum) {
                                FareThresholds.setRedThreshold(settingsActivity, threshold, maximum);
                            }
                        }
                    }
                }
                // The flag is written whether or not the loop ran, passed to DelayedTaskScheduler
                // under the same key, and the activity is recreated last, after apply has already
                // updated the in-memory preferences.
                settingsActivity.getSharedPreferences("crow_settings", 0).edit().putBoolean("easy_mode", booleanValue).apply();
                DelayedTaskScheduler.scheduleDelayed(settingsActivity, "easy_mode", value);
                settingsActivity.recreate();
                return AccessibilityUtils.UNIT;
            }
            case 20: {
                Boolean value = (Boolean) obj;
                boolean booleanValue = value;
                // Kinds 20, 21 and the default follow the same store-then-schedule steps as kind
                // 19, without the threshold check or the recreation.
                settingsActivity.getSharedPreferences("crow_settings", 0).edit().putBoolean("easy_rates", booleanValue).apply();
                DelayedTaskScheduler.scheduleDelayed(settingsActivity, "easy_rates", value);
                return AccessibilityUtils.UNIT;
            }
            case 21: {
                Boolean value = (Boolean) obj;
                boolean booleanValue = value;
                settingsActivity.getSharedPreferences("crow_settings", 0).edit().putBoolean("allow_stops", booleanValue).apply();
                DelayedTaskScheduler.scheduleDelayed(settingsActivity, "allow_stops", value);
                return AccessibilityUtils.UNIT;
            }
            default: {
                Boolean value = (Boolean) obj;
                boolean booleanValue = value;
                settingsActivity.getSharedPreferences("crow_settings", 0).edit().putBoolean("reservation_warning", booleanValue)
                        .apply();
                DelayedTaskScheduler.scheduleDelayed(settingsActivity, "reservation_warning", value);
                return AccessibilityUtils.UNIT;
            }
        }
    }
}
