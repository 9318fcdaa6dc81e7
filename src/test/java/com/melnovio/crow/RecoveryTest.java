/*
 * Walks the recovery-code dialogs and the account move between two simulated phones against a
 * local Backend. A phone is the four preference files in PREFS plus an Android ID. switchTo saves
 * the current phone's files into the phones map, clears them and restores the other phone's, so
 * the same Application behaves as a different install. Tests open activities, wait for dialogs by
 * their text and click by text. They then compare the saved preferences with the backend's
 * recovery codes, moves and accounts. moveStartedAndWarned builds the shared start: a code shown
 * on A, the move started from B with it, and the warning shown on A.
 */
package com.melnovio.crow;

import static com.melnovio.crow.Screens.await;
import static com.melnovio.crow.Screens.click;
import static com.melnovio.crow.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;
import unnamed.AccessibilityUtils;
import unnamed.AccountManager;

/**
 * The recovery code and the account move against the stand-in backend. Two installs on two phones
 * are simulated by swapping the app's preferences and the Android ID between them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    /**
     * These files make up one phone's app data. Anything stored outside them is shared by both
     * simulated phones.
     */
    private static final String[] PREFS = {"crow_settings", "crow_key", "crow_recovery", "crow_access"};
    /**
     * Maps phone name, then file name, to that file's saved entries.
     */
    private final Map<String, Map<String, Map<String, ?>>> phones = new HashMap<>();
    private String phone = "A";
    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        System.setProperty("crow.server", backend.url());
        app = RuntimeEnvironment.getApplication();
        // Each phone's Android ID is its name, so device hashes differ between A and B.
        Settings.Secure.putString(app.getContentResolver(), "android_id", phone);
        // The static dialog flag is reset so that one left set earlier cannot block the dialogs
        // this test waits for.
        AccessibilityUtils.dialogShowing = false;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /** Puts this phone's app data away and brings the other phone's back (none on a first install). */
    @SuppressWarnings("unchecked")
    private void switchTo(String next) {
        Map<String, Map<String, ?>> saved = new HashMap<>();
        for (String name : PREFS) {
            // A copy of getAll is taken before clear, so the saved values survive the commit.
            saved.put(name, new HashMap<>(prefs(name).getAll()));
            prefs(name).edit().clear().commit();
        }
        // Stored under the outgoing phone's name before phone moves on.
        phones.put(phone, saved);
        phone = next;
        Settings.Secure.putString(app.getContentResolver(), "android_id", next);
        AccessibilityUtils.dialogShowing = false;
        Map<String, Map<String, ?>> back = phones.get(next);
        for (String name : PREFS) {
            SharedPreferences.Editor editor = prefs(name).edit();
            // A phone seen for the first time has no saved map, so nothing is written and its
            // files stay empty, as on a new install.
            for (Map.Entry<String, ?> e : back == null ? Map.<String, Object>of().entrySet() : back.get(name).entrySet()) {
                Object v = e.getValue();
                // Each value is written back with its own type. The last branch takes what is
                // left, which getAll can only return as a string set.
                if (v instanceof String) editor.putString(e.getKey(), (String) v);
                else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
                else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
                else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
                else editor.putStringSet(e.getKey(), (Set<String>) v);
            }
            editor.commit();
        }
    }

    private static View latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is dismissed.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Waits for a showing dialog with that text. */
    private static View dialogWith(String text) throws InterruptedException {
        // latest() is read twice because the dialog can change between calls.
        await(() -> latest() != null && find(latest(), text) != null);
        return latest();
    }

    private MainActivity openMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !activity.refreshing);
        return activity;
    }

    private Backend.Account account() {
        // Looks up the backend account for the code this phone has saved.
        return backend.account(AccountManager.savedAccountCode(app));
    }

    @Test
    public void theCodeIsShownAndOnlyTheRightCheckKeepsItAway() throws Exception {
        MainActivity main = openMain();
        View shown = dialogWith("Your recovery code");
        // The backend keeps recovery codes keyed by account object.
        String code = backend.recovery.codes.get(account());
        // The code is shown as its first four characters, a dash, then the rest; for example
        // ABCD2345 is shown as ABCD-2345.
        assertNotNull(find(shown, code.substring(0, 4) + "-" + code.substring(4)));
        View kept = find(shown, "I've kept my code");
        // The button starts disabled and can be clicked after the main clock moves 5 s.
        assertFalse(kept.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(shown, "I've kept my code");

        View check = dialogWith("Check your code");
        // A wrong ending shows the mismatch and leaves kept false.
        find(check, EditText.class, null).setText("ZZZZ");
        click(check, "Continue");
        assertNotNull(find(check, "That doesn't match the end of your code"));
        assertFalse(prefs("crow_recovery").getBoolean("kept", false));
        click(check, "Show code again");
        shown = dialogWith("Your recovery code");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(shown, "I've kept my code");
        check = dialogWith("Check your code");
        // The check accepts the code from index 4 onward.
        find(check, EditText.class, null).setText(code.substring(4));
        click(check, "Continue");
        assertTrue(prefs("crow_recovery").getBoolean("kept", false));
        // Success closes every dialog.
        assertNull(latest());

        // The next checks offer nothing more.
        Dialog last = ShadowDialog.getLatestDialog();
        // Neither a refresh nor a direct checkRecovery shows a new dialog once kept is true.
        click(main.getWindow().getDecorView(), "Refresh");
        await(() -> !main.refreshing);
        AccessibilityUtils.checkRecovery(main);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    /** Phone A has its code; phone B starts the move with it (a wrong code first); back on A the warning shows. */
    private MainActivity moveStartedAndWarned() throws Exception {
        MainActivity first = openMain();
        dialogWith("Your recovery code");
        // The first phone's activity is finished before its data is put away.
        first.finish();
        Backend.Account old = account();
        String code = prefs("crow_recovery").getString("code", null);
        assertEquals(backend.recovery.codes.get(old), code);

        switchTo("B");
        // Phone B registers its own account before trying to recover A's.
        AccountManager.getOrRegisterAccount(app);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.getWindow().getDecorView(), "Recover my account");
        View recover = dialogWith("Recover your account");
        // A well-formed code that the backend matches to no account.
        find(recover, EditText.class, null).setText("ABCD2345");
        click(recover, "Start the move");
        await(() -> find(recover, "That recovery code doesn't match any account") != null);
        find(recover, EditText.class, null).setText(code);
        click(recover, "Start the move");
        dialogWith("Move started. The old phone has been warned.");
        // pending_due is in seconds and lies in the future while the move waits.
        assertTrue(prefs("crow_recovery").getLong("pending_due", 0) > System.currentTimeMillis() / 1000);
        // The row now shows the move's due date only.
        click(settings.getWindow().getDecorView(), "Recover my account");
        // Opening the row again gives the move-started dialog, which has no start button.
        assertNull(find(dialogWith("Move started."), "Start the move"));
        settings.finish();

        switchTo("A");
        MainActivity main = openMain();
        // Back on A, opening the app shows the warning about the move.
        dialogWith("Someone is moving your GigUP account");
        return main;
    }

    @Test
    public void stopEndsTheMoveAndGivesANewCode() throws Exception {
        moveStartedAndWarned();
        Backend.Account old = account();
        String oldCode = prefs("crow_recovery").getString("code", null);
        click(latest(), "Stop - it isn't me");
        View fresh = dialogWith("Your recovery code");
        assertNotNull(find(fresh, "Move stopped. This phone keeps the account."));
        // Stopping removes the move, issues a new code that the backend also holds, clears warn_id
        // and keeps the same account.
        assertTrue(backend.recovery.moves.isEmpty());
        assertNotEquals(oldCode, prefs("crow_recovery").getString("code", null));
        assertEquals(backend.recovery.codes.get(old), prefs("crow_recovery").getString("code", null));
        assertFalse(prefs("crow_recovery").contains("warn_id"));
        assertSame(old, account());
    }

    @Test
    public void moveNowHandsTheAccountToTheNewPhone() throws Exception {
        MainActivity main = moveStartedAndWarned();
        Backend.Account old = account();
        click(latest(), "Move now");
        // Moving now asks for confirmation first.
        click(dialogWith("Move now?"), "Yes, move it now");
        dialogWith("Moved. GigUP now works on the new phone.");
        // Phone A is marked moved, and the account's device hash is no longer A's.
        assertEquals("moved", prefs("crow_access").getString("state", null));
        assertNotEquals(AccountManager.deviceIdHash(app), old.device);
        // A moved phone is offered no recovery dialog again, though its old code was never kept.
        Dialog last = ShadowDialog.getLatestDialog();
        // The flag is reset so that checkRecovery could open a dialog if it would.
        AccessibilityUtils.dialogShowing = false;
        AccessibilityUtils.checkRecovery(main);
        assertSame(last, ShadowDialog.getLatestDialog());

        // The new phone now runs the old account and is given its new code.
        switchTo("B");
        // After the move the account's device hash matches phone B's.
        assertEquals(AccountManager.deviceIdHash(app), old.device);
        openMain();
        View shown = dialogWith("Your recovery code");
        assertSame(old, account());
        assertEquals(backend.recovery.codes.get(old), prefs("crow_recovery").getString("code", null));
        // The finished move leaves no pending_due, and B is shown the account's new code to keep.
        assertFalse(prefs("crow_recovery").contains("pending_due"));
        assertNotNull(find(shown, "I've kept my code"));
    }
}
