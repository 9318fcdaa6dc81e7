/*
 * Runs MainActivity's screens and actions against a Backend started for each test, whose address
 * reaches the app through the crow.server system property, with reading switched on as in a new
 * process. open builds and sets up the activity, then waits until its refresh ends, so each test
 * starts from a settled screen. Screens.await, click and find do the waiting and finding by text.
 * Results are read from the crow_settings, crow_exit and crow_key preferences, from Robolectric's
 * shadows of started activities, services, toasts and dialogs, and from the activity's public
 * fields. Several tests call the Application's onCreate again to play out the next start.
 */
package com.melnovio.crow;

import static com.melnovio.crow.Screens.await;
import static com.melnovio.crow.Screens.click;
import static com.melnovio.crow.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import unnamed.AppState;
import unnamed.BackgroundTask;
import unnamed.CompassView;
import unnamed.CrowUtils;
import unnamed.MainActivityCallbacks;
import unnamed.SettingsStore;
import unnamed.ShareAction;
import unnamed.ShareTargets;
import unnamed.TaskAction;
import unnamed.UpdateCheckTask;
import unnamed.ValueBox;

/** The main screen's jobs, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt for each test; tests change its accounts, handlers and latestVersion to shape its
     * replies.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        // As in a fresh process: reading is on.
        AppState.active = true;
        backend = Backend.start();
        // Set after the backend starts so the activity built later reads this test's address.
        System.setProperty("crow.server", backend.url());
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The newest dialog showing text (the recovery code's dialog may come up meanwhile). */
    private static View dialogWith(String text) {
        // Walks from the newest shown dialog back and takes the first still showing that holds the
        // text, passing over dismissed or older ones; it returns the decor view so click can
        // search inside that dialog only.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View root = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && find(root, text) != null) return root;
        }
        throw new AssertionError("no dialog with " + text);
    }

    private MainActivity open() throws InterruptedException {
        // setup runs create, start and resume; await then blocks until refreshing is false, so
        // callers see the screen after its refresh.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !activity.refreshing);
        return activity;
    }

    @Test
    public void daysCardIsFilledFromTheBackend() throws Exception {
        MainActivity activity = open();
        // The account code stored during open is the key the backend knows this account by.
        String code = prefs("crow_settings").getString("mst_account_code", null);
        assertNotNull(code);
        assertTrue(AppState.active);
        assertEquals("GigUP is ON - tap to turn off", activity.onOffButton.getText().toString());
        // Only the tests give days; Refresh then shows them.
        backend.account(code).days = 12.5;
        click(activity.getWindow().getDecorView(), "Refresh");
        await(() -> !activity.refreshing);
        assertEquals("Days available: 12", activity.daysText.getText().toString());
        assertEquals("Referrals waiting: 0 days", activity.pendingText.getText().toString());
        // A server failure says so, and the days stay.
        backend.register("/balance", call -> {
            throw new Backend.Refusal(503, "down");
        });
        click(activity.getWindow().getDecorView(), "Refresh");
        await(() -> !activity.refreshing);
        assertEquals("Couldn't update - try again later", ShadowToast.getTextOfLatestToast());
        assertEquals("Days available: 12", activity.daysText.getText().toString());
        // The switch turns reading off and on.
        activity.onOffButton.performClick();
        assertFalse(AppState.active);
        assertEquals("GigUP is OFF - tap to turn on", activity.onOffButton.getText().toString());
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        MainActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        View root = activity.getWindow().getDecorView();
        // Each row pairs a button label with the activity class it must start; the label is the
        // assert message so a failure names the button.
        String[][] screens = {{"Destination", DestinationActivity.class.getName()}, {"Test", TestActivity.class.getName()},
                {"Settings", SettingsActivity.class.getName()}, {"Messages", MessagesActivity.class.getName()},
                {"Help", HelpActivity.class.getName()}};
        for (String[] screen : screens) {
            click(root, screen[0]);
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screen[0], screen[1], started.getComponent().getClassName());
        }
        // The question mark opens a dialog instead of a screen, so it is checked apart from the
        // list.
        click(root, "?");
        dialogWith("How these figures work");
    }

    @Test
    public void permissionButtonAsksAndRecordsThatItAsked() throws Exception {
        MainActivity activity = open();
        activity.permissionButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1; only the first and third of the requested permissions are checked.
        assertEquals(1, request.requestCode);
        assertEquals("android.permission.ACCESS_FINE_LOCATION", request.requestedPermissions[0]);
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[2]);
        assertTrue(prefs("crow_settings").getBoolean("asked_location_permission_before", false));
        assertTrue(activity.permissionRequestPending);
        // The shadow grants the permissions before onRequestPermissionsResult gets three zeros,
        // which is PERMISSION_GRANTED, so both the results and the permission state say granted
        // when the button is hidden.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0, 0});
        assertFalse(activity.permissionRequestPending);
        assertEquals(View.GONE, activity.permissionButton.getVisibility());
        // Then the guide moves on to the battery step.
        assertEquals("Step 2 of " + activity.places.size() + ": Let GigUP run in the background", activity.guideText.getText().toString());
    }

    @Test
    public void exitSetsTheFlagAndTheNextStartDropsTheDestination() throws Exception {
        // The destination is stored with the current time as its set time, and open then shows a
        // compass for it.
        prefs("crow_settings").edit().putString("dest_label", "Leeds").putFloat("dest_lat", 53.8f).putFloat("dest_lon", -1.5f)
                .putLong("dest_set_ms", System.currentTimeMillis()).commit();
        MainActivity activity = open();
        assertNotNull(activity.compassView);
        click(activity.getWindow().getDecorView(), "Exit");
        // The first Exit opens the confirm dialog; the second, found inside that dialog, confirms.
        click(dialogWith("Exit GigUP?"), "Exit");
        assertTrue(prefs("crow_exit").getBoolean("exited", false));
        assertTrue(activity.isFinishing());
        assertFalse(AppState.active);
        // The next start: the Application first, then the launcher.
        ((CrowApp) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(prefs("crow_settings").contains("dest_label"));
        MainActivity next = open();
        assertFalse(prefs("crow_exit").getBoolean("exited", true));
        assertTrue(AppState.active);
        assertEquals(null, next.compassView);
    }

    @Test
    public void aRestoreOnAFreshInstallIsNoted() throws Exception {
        open();
        prefs("crow_settings").edit().putInt("pn_mode", 0).commit();
        // BackgroundTask 0 runs after pn_mode is set; the restore further down brings settings
        // back from the backend after the local files are cleared.
        new BackgroundTask(RuntimeEnvironment.getApplication(), 0).run();
        // A fresh install: the app's data is gone; the first start brings the backup back and says so.
        prefs("crow_settings").edit().clear().commit();
        prefs("crow_key").edit().clear().commit();
        ((CrowApp) RuntimeEnvironment.getApplication()).onCreate();
        MainActivity activity = open();
        dialogWith("Settings restored");
        // Sound and Visual came back as Speak and Visual, and the main screen says so once
        assertEquals(1004, activity.soundModes.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, activity.soundNote.getVisibility());
        assertEquals(View.GONE, open().soundNote.getVisibility());
    }

    @Test
    public void refreshAndUpdateSayThereIsNoNetwork() throws Exception {
        // A latest version of 700 stored beforehand keeps the update button visible even though
        // the backend is stopped and the refresh ends with the no-signal toast.
        prefs("crow_settings").edit().putInt("mst_latest_version", 700).commit();
        Backend.stop();
        MainActivity activity = open();
        assertEquals("Couldn't update - no signal", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.updateButton.getVisibility());
        activity.updateButton.performClick();
        // The update runs in the background; await waits for the button to be enabled again and a
        // dialog to be recorded, owned by update.
        await(() -> activity.updateButton.isEnabled() && activity.currentDialog != null);
        assertEquals("update", activity.currentDialogOwner);
        dialogWith("Couldn't get the update - no network. Check your signal and try again.");
    }

    @Test
    public void shareSendsTheTextToTheChosenApp() throws Exception {
        MainActivity activity = open();
        ValueBox link = new ValueBox();
        // Before link.value is set, share 0 only shows the loading toast.
        new ShareAction(0, link, activity).get();
        assertEquals("Your link is still loading - try again in a moment.", ShadowToast.getTextOfLatestToast());
        link.value = "https://referral.example/get/?ref=abc";
        // WhatsApp takes the full letter, addressed to its package.
        new TaskAction(link, activity, ShareTargets.shareTargets.get(1), 1).get();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dear driver,"));
        // "Social post" copies the caption and offers every app.
        new ShareAction(1, link, activity).get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String caption = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(caption.endsWith("#rideshare #gigeconomy #drivesmart"));
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(caption, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void voiceCheckDialogs() throws Exception {
        MainActivity activity = open();
        // The second argument picks the dialog: true asks whether speech played correctly in the
        // named language, false reports that there is no voice.
        new UpdateCheckTask(activity, true, "English (UK)").run();
        click(dialogWith("Did that play correctly, in English (UK)?"), "No");
        click(dialogWith("Voice help"), "GigUP Settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Calling the callback with the latest dialog and -1 stores seen_voice_language_check.
        new MainActivityCallbacks(activity, 8).apply2(ShadowDialog.getLatestDialog(), -1);
        assertTrue(prefs("crow_settings").getBoolean("seen_voice_language_check", false));
        // No speech at all: the voice data can be installed.
        new UpdateCheckTask(activity, false, "English (UK)").run();
        click(dialogWith("No voice"), "Install voice data");
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void updateNoticeOpensTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        prefs("crow_exit").edit().putBoolean("exited", true).commit();
        prefs("crow_settings").edit().putInt("mst_latest_version", 700).commit();
        // Without opening the activity, the update broadcast clears exited and the stored latest
        // version and posts notice 4712, which opens MainActivity.
        new BootReceiver().onReceive(app, new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        assertFalse(prefs("crow_exit").getBoolean("exited", true));
        assertFalse(prefs("crow_settings").contains("mst_latest_version"));
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4712);
        assertEquals("GigUP updated to 2.25I - tap to open", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void setupGuideLeadsThroughEachStep() throws Exception {
        // Location and notifications are granted up front, so the guide starts past the permission
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.POST_NOTIFICATIONS");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(() -> !activity.refreshing);
        View root = activity.getWindow().getDecorView();
        // Each resume stops the hint, none running yet
        assertEquals(UnlockHintService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Battery: Go presses the battery button.
        click(root, "Go");
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Marking the app as ignoring battery optimisations and calling refreshState moves the
        // guide on without a resume.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        activity.refreshState();
        // Restricted settings, then Accessibility: the spoken hint and the settings page.
        assertEquals("Step 3 of 4: Allow restricted settings", activity.guideText.getText().toString());
        click(root, "Go");
        // Go on the restricted settings step starts UnlockHintService with its message and opens
        // the app details page; the next refreshState shows step 4.
        Intent hint = shadowOf(activity).getNextStartedService();
        assertEquals(UnlockHintService.class.getName(), hint.getComponent().getClassName());
        assertTrue(hint.getStringExtra("message").startsWith("Tap the three dots"));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.refreshState();
        assertEquals("Step 4 of 4: Switch on GigUP in Accessibility", activity.guideText.getText().toString());
        click(root, "Go");
        // The hint start is taken off the queue so the next started activity read is the settings
        // page.
        shadowOf(activity).getNextStartedService();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // Back on the main screen without the step done: the hint stops
        controller.pause().resume();
        assertEquals(UnlockHintService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void updateIsOfferedAndDownloaded() throws Exception {
        // The backend offers version 700, so the update button shows after open.
        backend.latestVersion = 700;
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.updateButton.getVisibility());
        activity.updateButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        await(() -> activity.updateButton.isEnabled());
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadow.getNextStartedActivity().getAction());
        // The install steps follow 4 s later.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        dialogWith("Install the update");
    }

    @Test
    public void compassIsDraggedAndKeepsItsPlace() throws Exception {
        // A freshly set destination gives the screen a compass to drag.
        prefs("crow_settings").edit().putString("dest_label", "Leeds").putFloat("dest_lat", 53.8f).putFloat("dest_lon", -1.5f)
                .putLong("dest_set_ms", System.currentTimeMillis()).commit();
        MainActivity activity = open();
        View compass = activity.compassView;
        compass.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(activity.compassDragging);
        // A move far outside the screen in both directions ends with the stored position at x
        // fraction 0 and y fraction 1.
        compass.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -5000, 5000, 0));
        compass.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -5000, 5000, 0));
        assertFalse(activity.compassDragging);
        assertEquals(0.0f, SettingsStore.getCompassFx(activity), 0.001f);
        assertEquals(1.0f, SettingsStore.getCompassFy(activity), 0.001f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compassShowsItsDiscWithTheArrowTowardsTheDestination() throws Exception {
        prefs("crow_settings").edit().putString("dest_label", "York").putFloat("dest_lat", 53.96f).putFloat("dest_lon", -1.08f)
                .putLong("dest_set_ms", System.currentTimeMillis()).commit();
        // In London, heading east: York lies to the left, about 257 degrees round
        Location here = new Location("gps");
        here.setLatitude(51.5);
        here.setLongitude(-0.13);
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        CrowUtils.lastLocation = here;
        // Heading 90 is east; the destination lies about 347 degrees from north, so it shows at
        // 347 - 90 = 257 relative to the heading.
        CrowUtils.lastBearing = 90.0;
        MainActivity activity = open();
        // Cleared after open so later tests do not inherit this position; the compass already
        // holds its bearing by then.
        CrowUtils.lastLocation = null;
        CompassView compass = activity.compassView;
        assertEquals(257, compass.getBearing(), 1);
        double angle = Math.toRadians(compass.getBearing());
        Bitmap picture = Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888);
        compass.draw(new Canvas(picture));
        int w = compass.getWidth();
        // Along the bearing from the centre: the arrowhead; the other way: the white disc
        assertEquals(-3790808, picture.getPixel((int) (w / 2 + 0.35 * w * Math.sin(angle)), (int) (w / 2 - 0.35 * w * Math.cos(angle))));
        assertEquals(-1, picture.getPixel((int) (w / 2 - 0.2 * w * Math.sin(angle)), (int) (w / 2 + 0.2 * w * Math.cos(angle))));
    }
}
