/*
 * Each test drives AccountManager and CrowClient against a Backend started before it and stopped
 * after it, and the client reaches that backend through the "crow.server" system property. A test
 * first gets an account through ensureAccount. It then changes the phone's preferences or the
 * backend's records to bring on a refused signature, an unknown account, a reinstall or day
 * charging. Last it checks the backend's accounts together with the "crow_key", "crow_settings"
 * and "crow_access" preference files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnovio.crow.CrowApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** The account jobs through AccountManager and CrowClient against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;
    private Context app;

    @Before
    public void setUp() {
        backend = Backend.start();
        // The backend's address is published before any account call in the test runs.
        System.setProperty("crow.server", backend.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // start returns an instance, but stop is static and takes none.
        Backend.stop();
    }

    private SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }

    @Test
    public void firstStartRegistersAndSecondStartReusesTheAccount() {
        String code = AccountManager.INSTANCE.ensureAccount(app);
        Backend.Account account = backend.account(code);
        assertEquals(Checks.publicKey(), account.publicKey);
        // The registered public key is also recorded under "registered" in crow_key.
        assertEquals(account.publicKey, prefs("crow_key").getString("registered", null));
        // The signed restore call brought the sealed token, which the account listener adopted.
        String saved = AccountManager.savedAccountCode(app);
        // The saved code is the backend's token for the account, not necessarily the code
        // ensureAccount returned.
        assertEquals(account.token, saved);

        assertEquals(saved, AccountManager.INSTANCE.ensureAccount(app));
        // A second ensureAccount must reuse the saved code rather than register again, so the
        // backend still holds one account.
        assertEquals(1, backend.accounts.size());
        assertEquals(account.publicKey, Checks.publicKey());
    }

    @Test
    public void aBadSignatureIsRefusedAndTheAppHealsOnceADay() {
        String code = AccountManager.INSTANCE.ensureAccount(app);
        // The phone's key is lost: a new key signs what the backend can't verify.
        prefs("crow_key").edit().remove("private").remove("public").commit();
        CodedException refused = assertThrows(CodedException.class, () -> CrowClient.INSTANCE.fetchBalanceInfo(code));
        assertEquals(401, refused.code);
        assertEquals(KeyStatus.KEY_REFUSED, CrowUtilsKt.classifyError(refused));
        // The 401 classifies as KEY_REFUSED and also raises the shared keyRefused flag.
        assertTrue(CrowUtilsKt.keyRefused);

        String healed = AccountManager.INSTANCE.healAccount(app, refused);
        // Healing rebinds the new key to the same backend account instead of creating one.
        assertSame(backend.account(code), backend.account(healed));
        assertNotNull(CrowClient.INSTANCE.fetchBalanceInfo(healed));
        assertFalse(CrowUtilsKt.keyRefused);

        prefs("crow_key").edit().remove("private").remove("public").commit();
        CodedException again = assertThrows(CodedException.class, () -> CrowClient.INSTANCE.fetchBalanceInfo(healed));
        // A second refusal in the same test is not healed: healAccount returns null.
        assertNull(AccountManager.INSTANCE.healAccount(app, again));
    }

    @Test
    public void anUnknownAccountIsDroppedAndRegisteredAgain() {
        String code = AccountManager.INSTANCE.ensureAccount(app);
        // Emptying the backend's accounts makes the saved code unknown to it.
        backend.accounts.clear();
        CodedException unknown = assertThrows(CodedException.class, () -> CrowClient.INSTANCE.fetchUsage(code, "2026-03-02"));
        assertEquals(KeyStatus.UNKNOWN_ACCOUNT, CrowUtilsKt.classifyError(unknown));
        String healed = AccountManager.INSTANCE.healAccount(app, unknown);
        assertNotNull(backend.account(healed));
        assertEquals(healed, AccountManager.savedAccountCode(app));
    }

    @Test
    public void aSettingsBackupComesBackOnAFreshInstall() {
        AccountManager.INSTANCE.ensureAccount(app);
        SharedPreferences settings = prefs("crow_settings");
        settings.edit().putInt("pn_mode", 3).putString("ui_theme", "night").putFloat("fare_min", 4.5f)
                .putString("dest_label", "Home").commit();
        // The background task runs inline on the test thread, so the settings backup is taken
        // before the reinstall below.
        new BackgroundTask(app, 0).run();

        // A fresh install on the same phone: the app's data is gone.
        settings.edit().clear().commit();
        // Dropping crow_key as well loses the phone's key pair, as a real reinstall would.
        prefs("crow_key").edit().clear().commit();
        ((CrowApp) app).clearSettingsOnVersionChange();
        AccountManager.INSTANCE.ensureAccount(app);
        assertEquals(3, settings.getInt("pn_mode", 0));
        assertEquals("night", settings.getString("ui_theme", null));
        assertEquals(4.5f, settings.getFloat("fare_min", 0), 0);
        // Three of the four saved settings come back, while dest_label does not.
        assertFalse(settings.contains("dest_label"));
        assertFalse(settings.contains("settings_restore_pending"));
        // The restore joins the existing account, so the backend still holds just one.
        assertEquals(1, backend.accounts.size());
    }

    @Test
    public void theUsageReportChargesADayOnlyWhileDaysRemain() {
        String code = AccountManager.INSTANCE.ensureAccount(app);
        assertFalse(prefs("crow_access").getBoolean("open", false));
        // With 2 days the first report charges one, leaving 1.
        backend.account(code).days = 2;

        UsageResult first = CrowClient.INSTANCE.fetchUsage(code, "2026-03-02");
        assertTrue(first.accepted);
        assertEquals(1, first.balance, 0);
        AccountManager.cacheBalance(app, "2026-03-02", first.balance);
        // Caching a positive balance opens access.
        assertTrue(prefs("crow_access").getBoolean("open", false));
        // A second report for the same day is marked reported and charges nothing.
        assertTrue(CrowClient.INSTANCE.fetchUsage(code, "2026-03-02").reported);

        // The next day is charged, taking the balance from 1 to 0.
        assertTrue(CrowClient.INSTANCE.fetchUsage(code, "2026-03-03").accepted);
        UsageResult none = CrowClient.INSTANCE.fetchUsage(code, "2026-03-04");
        assertFalse(none.accepted || none.reported);
        // With no days left the report is refused, with a retry after 3600 seconds and a balance
        // of 0.
        assertEquals(3600, none.retrySeconds);
        assertEquals(0, none.balance, 0);
        AccountManager.cacheBalance(app, "2026-03-04", none.balance);
        // Caching a zero balance closes access again.
        assertFalse(prefs("crow_access").getBoolean("open", false));
    }
}
