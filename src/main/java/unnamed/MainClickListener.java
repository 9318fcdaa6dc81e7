/*
 * Handles clicks on MainActivity's controls by an action number fixed at construction. One
 * listener class serves many buttons, and onClick switches on that number. Most actions start
 * another screen, show a confirmation or info dialog, or call back into MainActivity. Action 1
 * works out from the permission state whether to request permissions at runtime or hand off to a
 * settings screen. Spoken hints through TtsManager are wrapped in try blocks, so a speech failure
 * never stops the step that follows.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.melnovio.crow.DestinationActivity;
import com.melnovio.crow.HelpActivity;
import com.melnovio.crow.MainActivity;
import com.melnovio.crow.MessagesActivity;
import com.melnovio.crow.SettingsActivity;
import com.melnovio.crow.TestActivity;
import com.melnovio.crow.UnlockHintService;
import com.melnovio.crow.WalletInfoActivity;

import java.util.ArrayList;

public final class MainClickListener implements View.OnClickListener {

    /**
     * Set once by the creator; the same instance always performs the same action.
     */
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0: {
                MainActivity context = this.activity;
                // Toggle: the static AppState.active flag is read at click time to choose between
                // deactivate and activate.
                if (AppState.active) {
                    context.deactivate();
                } else {
                    context.activate();
                }
                return;
            }
            case 1: {
                MainActivity context2 = this.activity;
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences prefs = context2.getSharedPreferences("crow_settings", 0);
                PermissionState state = context2.getPermissionState();
                boolean locationAskedBefore = state.locationAskedBefore;
                boolean hasCoarse = state.hasCoarse;
                boolean hasNotifications = state.hasNotifications;
                boolean hasFine = state.hasFine;
                SettingsIntentKind intentKind;
                // Picks one of four outcomes. If fine is missing and coarse is granted, the result
                // is ASK. If fine, coarse and notifications are all missing and location was asked
                // before, the result is also ASK. If fine and coarse are missing, location was
                // asked before and notifications are granted, both tests fail and the result is
                // OPEN_APP_SETTINGS. If fine is granted, notifications are missing and location
                // was never asked, the result is OPEN_NOTIFICATION_SETTINGS.
                if (state.isAllGranted()) {
                    intentKind = SettingsIntentKind.NONE;
                } else if (!hasFine && (hasCoarse || !locationAskedBefore) || !hasNotifications && locationAskedBefore) {
                    intentKind = SettingsIntentKind.ASK;
                } else if (!hasFine) {
                    intentKind = SettingsIntentKind.OPEN_APP_SETTINGS;
                } else {
                    intentKind = SettingsIntentKind.OPEN_NOTIFICATION_SETTINGS;
                }
                switch (intentKind) {
                    case ASK:
                        // Both asked flags are saved before the request is made, whatever the user
                        // later answers.
                        prefs.edit().putBoolean("asked_location_permission_before", true)
                                .putBoolean("asked_notification_permission_before", true).apply();
                        try {
                            String text;
                            // The longest hint is used when fine is missing, coarse is granted and
                            // notifications are also pending after an earlier location ask. A
                            // coarse-only case gets the shorter hint, and everything else gets the
                            // generic one.
                            if (!hasFine && hasCoarse && !hasNotifications && locationAskedBefore) {
                                text = "Tap While using the app, then tap Allow";
                            } else if (!hasFine && hasCoarse) {
                                text = "Tap While using the app";
                            } else {
                                text = "Click on allow";
                            }
                            TtsManager.speak(context2, text, "btn3_hint", false, null, 56);
                        } catch (Throwable t) {
                            // Spoken hints are optional.
                        }
                        // Fine and coarse are requested together. POST_NOTIFICATIONS is a runtime
                        // permission only from API 33 (TIRAMISU), so below that a missing
                        // notification grant adds nothing to the list.
                        ArrayList<String> perms = new ArrayList<>();
                        if (!hasFine) {
                            perms.add("android.permission.ACCESS_FINE_LOCATION");
                            perms.add("android.permission.ACCESS_COARSE_LOCATION");
                        }
                        if (!hasNotifications && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            perms.add("android.permission.POST_NOTIFICATIONS");
                        }
                        // The flag is set on the activity before the request; request code 1 comes
                        // back with the result in onRequestPermissionsResult.
                        context2.permissionRequestPending = true;
                        MainActivity context3 = this.activity;
                        context3.requestPermissions(perms.toArray(new String[0]), 0x0001);
                        return;
                    case OPEN_APP_SETTINGS:
                    // OPEN_APP_SETTINGS and, through default, OPEN_NOTIFICATION_SETTINGS both pass
                    // the chosen kind to handleSettingsIntent.
                    default:
                        context2.handleSettingsIntent(intentKind);
                        return;
                    case NONE:
                        return;
                }
            }
            case 2: {
                MainActivity context = this.activity;
                try {
                    TtsManager.speak(context, "Click on allow then you are ready to GigUP!", "btn4_hint", false, null, 56);
                } catch (Throwable t) {
                    // swallowed
                }
                try {
                    // First asks the system to exempt this package from battery optimisation. If
                    // starting that intent throws, the error is logged and the general battery
                    // optimisation settings screen is tried instead, and a failure there is
                    // ignored.
                    context.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                            Uri.parse("package:" + context.getPackageName())));
                } catch (Throwable t) {
                    CrowDatabase.logEventWithDefaults(0x0008, context, "battery_request_error", t.toString());
                    try {
                        context.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                    } catch (Throwable ignored) {
                        // swallowed
                    }
                }
                return;
            }
            case 3: {
                DialogBuilder dialog = new DialogBuilder(this.activity);
                dialog.title = "Exit GigUP?";
                dialog.message = "GigUP shuts down completely until you open it again: nothing on screen, no voice, no reading. Your offers, settings and recordings are kept.";
                // The positive button hands off to MainActivityCallbacks with 3; Cancel has no
                // listener, so it only dismisses.
                dialog.setPositiveButton("Exit", new MainActivityCallbacks(this.activity, 3));
                dialog.setNegativeButton("Cancel", null);
                dialog.show();
                return;
            }
            case 4: {
                MainActivity context4 = this.activity;
                Intent intent = new Intent(context4, TestActivity.class);
                context4.startActivity(intent);
                return;
            }
            case 5: {
                MainActivity context5 = this.activity;
                Intent batterySettings = new Intent(context5, SettingsActivity.class);
                context5.startActivity(batterySettings);
                return;
            }
            case 6: {
                MainActivity context6 = this.activity;
                Intent settings = new Intent(context6, DestinationActivity.class);
                context6.startActivity(settings);
                return;
            }
            case 7: {
                MainActivity context7 = this.activity;
                DialogBuilder dialog = new DialogBuilder(context7);
                dialog.title = "How these figures work";
                dialog.message = "Days available: your balance. A day is only used on a day you drive - days off cost nothing, and a drive across midnight counts as one day.\n\nReferrals waiting: 30 days for each driver you referred who hasn't yet used GigUP on 14 days. The days don't have to be in a row. You get the 30 days when they reach their 14th day.\n\nA referred driver who stops using GigUP for 90 days drops out of this figure. If they come back and reach 14 days, you still get your 30 days.";
                dialog.setPositiveButton("OK", null);
                dialog.show();
                return;
            }
            case 8: {
                // Actions 8 and 9 do the same thing: both call refreshOffers.
                MainActivity context = this.activity;
                context.refreshOffers();
                return;
            }
            case 9: {
                MainActivity context = this.activity;
                context.refreshOffers();
                return;
            }
            case 10: {
                MainActivity context10 = this.activity;
                Intent helpIntent = new Intent(context10, HelpActivity.class);
                context10.startActivity(helpIntent);
                return;
            }
            case 11: {
                MainActivity context11 = this.activity;
                Intent infoIntent = new Intent(context11, WalletInfoActivity.class);
                context11.startActivity(infoIntent);
                return;
            }
            case 12: {
                final MainActivity context = this.activity;
                // Handed to the activity's executor as MainActivityTask2 with 8, not run inline in
                // the click.
                context.executor.execute(new MainActivityTask2(context, 8));
                return;
            }
            case 13: {
                MainActivity context13 = this.activity;
                try {
                    // Any throw here, including a failing lookup for selectedIndex, is caught, so
                    // a bad selection just means no speech.
                    Place place = context13.places.get(context13.selectedIndex);
                    String text = place.label;
                    TtsManager.speak(context13, text, "guide", false, null, 56);
                } catch (Throwable t) {
                    // Spoken hints are optional.
                }
                return;
            }
            case 14:
                MainActivity context14 = this.activity;
                // Unlike action 13, this lookup sits outside any try, so an invalid selectedIndex
                // makes the click throw.
                Place place = context14.places.get(context14.selectedIndex);
                // Permission and battery entries reuse the primary or secondary button's own click
                // handling through performClick, after recording the selection.
                if (place.options == ItemType.PERMISSIONS || place.options == ItemType.BATTERY) {
                    context14.lastSelectedIndex = context14.selectedIndex;
                    try {
                        (place.options == ItemType.PERMISSIONS ? context14.primaryButton : context14.secondaryButton).performClick();
                    } catch (Throwable t) {
                        // swallowed
                    }
                } else {
                    try {
                        Intent service = new Intent(context14, UnlockHintService.class);
                        // The service gets the place's tag when it has one, otherwise its label,
                        // as the message extra.
                        String msg = place.tag != null ? place.tag : place.label;
                        context14.startForegroundService(service.putExtra("message", msg));
                    } catch (Throwable t) {
                        // swallowed
                    }
                    context14.lastSelectedIndex = context14.selectedIndex;
                    try {
                        ItemType type = place.options;
                        // A null type maps to -1. Ordinal 1 opens accessibility settings, ordinal
                        // 3 opens this app's details page, and anything else opens the application
                        // settings list. These ordinals depend on ItemType's declaration order, so
                        // reordering that enum changes which screen opens.
                        int kind = type == null ? -1 : type.ordinal();
                        Intent target = kind != 1 ? kind != 3 ? new Intent("android.settings.APPLICATION_SETTINGS") : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context14.getPackageName())) : new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        context14.startActivity(target);
                    } catch (Throwable t) {
                        // swallowed
                    }
                }
                return;
            case 15: {
                MainActivity context = this.activity;
                Intent intent = new Intent(context, MessagesActivity.class);
                context.startActivity(intent);
                return;
            }
            // Any other action number, negative or above 15, calls activate.
            default: {
                MainActivity context16 = this.activity;
                context16.activate();
                return;
            }
        }
    }
}
