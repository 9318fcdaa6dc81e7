/*
 * Drives MainActivity's referral and Buy Extra Days dialogs against a local Backend, whose URL
 * goes into the crow.server system property before each test. Each test opens the activity and
 * waits for its first refresh to end. It then clicks widgets found by their text and polls, with
 * the clock moving, until activity fields such as paymentState or pendingDialog reach the expected
 * value. Referral tests cover a code that is shared and then redeemed on a second phone, and a
 * code that cannot load. Payment tests cover a browser checkout that lapses, one that is paid, one
 * the backend forgets, and the Play services path.
 */
package com.melnovio.crow;

import static com.melnovio.crow.Screens.await;
import static com.melnovio.crow.Screens.collect;
import static com.melnovio.crow.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Payments;
import unnamed.AccountManager;
import unnamed.CrowClient;

/** Refer a driver and Buy Extra Days, from the main screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PayReferTest {
    /**
     * A fresh backend for each test. Its accounts and payments maps are read and changed directly
     * by the asserts.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
        // Set before any activity is built, so the app's client sends every request to this test's
        // backend.
        System.setProperty("crow.server", backend.url());
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    // The payment is followed by polls posted with a delay: the clock moves on while waiting
    private static final Duration POLL = Duration.ofMillis(100);

    private static View dialogView() {
        // The newest dialog any code has shown. Callers use it right after a click that opens one.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private MainActivity open() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the first refresh has ended, so the account is registered before the test
        // reads its code.
        await(POLL, () -> !activity.refreshing);
        return activity;
    }

    @Test
    public void referralQrOpensToThisAccountAndShares() throws Exception {
        MainActivity activity = open();
        String code = AccountManager.savedAccountCode(activity);
        find(activity.getWindow().getDecorView(), Button.class, "Refer a driver").performClick();
        View dialog = dialogView();
        TextView offer = find(dialog, TextView.class, "Share your code: friend gets a 30-day trial; after 14 days you get 30 days on your account too.");
        ViewGroup content = (ViewGroup) offer.getParent();
        // The QR image is taken to be the sibling that directly follows the offer text in the same
        // parent.
        ImageView qr = (ImageView) content.getChildAt(content.indexOfChild(offer) + 1);
        // The drawable is set asynchronously once the code loads, so the test polls for it.
        await(POLL, () -> qr.getDrawable() != null);

        // The testimony is kept as it is typed, and is there when the dialog opens again.
        find(dialog, EditText.class, null).setText("Less stress on every shift");
        // Nothing is pressed to save: setting the text alone stores the testimony.
        assertEquals("Less stress on every shift", AccountManager.getTestimony(activity));

        // Telegram gets the full letter with the link, addressed to its package.
        find(dialog, TextView.class, "Telegram").performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.telegram.messenger", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        int at = text.indexOf("https://referral.example/get/?ref=");
        assertTrue(text, at >= 0);
        String ref = URLDecoder.decode(text.substring(at).split("\\s")[0].substring(34), "UTF-8");

        // A driver who installs on another phone with that code (the download page's clipboard)
        // is counted for this account.
        Context context = RuntimeEnvironment.getApplication();
        // A new Android ID and the removal of the saved code make getOrRegisterAccount register a
        // second account instead of reusing the first.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "another-phone");
        context.getSharedPreferences("crow_settings", 0).edit().remove("mst_account_code").commit();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "GIGUP_REF:" + ref));
        // Registration reads the clipboard's prefixed code and records the first account as
        // referrer.
        String friend = AccountManager.getOrRegisterAccount(context);
        assertFalse(backend.account(code) == backend.account(friend));
        assertEquals(backend.account(code).code, backend.account(friend).referrer);
        // The referrer's 30 days are still pending, not yet added to the balance.
        assertEquals(30, CrowClient.INSTANCE.fetchBalanceInfo(code).pendingDays);
    }

    @Test
    public void referralCodeThatCannotLoadSaysSo() throws Exception {
        // With the backend stopped before the activity opens, the code request fails, and the
        // label changes from its loading text to the error.
        Backend.stop();
        MainActivity activity = open();
        find(activity.getWindow().getDecorView(), Button.class, "Refer a driver").performClick();
        TextView label = find(dialogView(), TextView.class, "Loading your code\u2026");
        await(POLL, () -> label.getText().toString().equals("Couldn't load your code - check your signal and try again."));
    }

    /** Opens Buy Extra Days, picks the package at index and taps Buy Now; returns the button. */
    private Button buy(MainActivity activity, int index) {
        // Three packages are expected, with the first checked by default.
        find(activity.getWindow().getDecorView(), Button.class, "Buy Extra Days").performClick();
        View dialog = dialogView();
        List<View> radios = new ArrayList<>();
        collect(dialog, RadioButton.class, radios);
        assertEquals(3, radios.size());
        assertTrue(((RadioButton) radios.get(0)).isChecked());
        ((View) radios.get(index).getParent()).performClick();
        assertTrue(((RadioButton) radios.get(index)).isChecked());
        // When another package is picked, the first is no longer checked, which shows that only
        // one package is selected at a time.
        assertFalse(((RadioButton) radios.get(0)).isChecked() && index != 0);
        Button button = find(dialog, Button.class, "Buy Now");
        button.performClick();
        return button;
    }

    @Test
    public void buyNowWalksToTheCheckoutAndEndsUnpaid() throws Exception {
        MainActivity activity = open();
        String code = AccountManager.savedAccountCode(activity);
        find(activity.getWindow().getDecorView(), Button.class, "Buy Extra Days").performClick();
        View dialog = dialogView();
        // Every package label is present before any choice is made.
        for (String days : new String[]{"365 days", "90 days", "30 days"}) assertNotNull(find(dialog, TextView.class, days));
        // "?" explains Google Wallet on its own screen.
        find(dialog, TextView.class, "?").performClick();
        // getNextStartedActivity consumes this intent, so the next read sees the checkout page.
        assertEquals(WalletInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        find(dialog, TextView.class, "Close").performClick();

        Button button = buy(activity, 1);
        dialog = dialogView();
        // The button stays disabled while the payment runs and is enabled again once it ends.
        assertFalse(button.isEnabled());
        // No Play services here: the checkout page opens in the browser, and the payment is followed.
        await(POLL, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://checkout.example/pay/"));
        // The status names the chosen package: index 1 is 90 days.
        TextView status = find(dialog, TextView.class, "Finish paying for 90 days on the payment page\u2026");
        await(POLL, () -> activity.paymentState.equals("created"));
        // While it runs, the button opens the same dialog again.
        Dialog open = ShadowDialog.getLatestDialog();
        open.dismiss();
        find(activity.getWindow().getDecorView(), Button.class, "Buy Extra Days").performClick();
        // Reopening while a payment runs shows the same Dialog object again, not a new one.
        assertSame(open, ShadowDialog.getLatestDialog());
        assertTrue(open.isShowing());

        // Nobody pays: the page lapses and the payment ends unpaid, with no days added.
        backend.payments.pageMs = 0;
        await(POLL, () -> activity.paymentState.equals("ended"));
        assertEquals("The payment didn't go through - nothing has been charged.", status.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals("Buy Now", button.getText().toString());
        // This account was given no days, so a balance of 0.0 shows the failed payment added none.
        assertEquals(0.0, backend.account(code).days, 0.0);
    }

    @Test
    public void aPaidPaymentClosesTheDialog() throws Exception {
        MainActivity activity = open();
        // Index 2 is the 30-day package, which the last assert checks.
        buy(activity, 2);
        await(POLL, () -> activity.paymentState.equals("created"));
        // Only test code pays a payment at the stand-in.
        for (Payments.Payment p : backend.payments.payments.values()) p.paid = true;
        // pendingDialog is cleared when the payment completes, and the dialog is dismissed with a
        // thank-you toast.
        await(POLL, () -> activity.pendingDialog == null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Thank you - your days are on your account.", ShadowToast.getTextOfLatestToast());
        assertEquals(30, backend.payments.payments.values().iterator().next().days);
    }

    @Test
    public void aPaymentTheBackendDoesNotKnowEndsAtOnce() throws Exception {
        MainActivity activity = open();
        buy(activity, 0);
        View dialog = dialogView();
        await(POLL, () -> activity.paymentState.equals("created"));
        // Emptying the map leaves the backend with no record of the payment, so the next poll ends
        // it at once.
        backend.payments.payments.clear();
        await(POLL, () -> activity.paymentState.equals("ended"));
        assertNotNull(find(dialog, TextView.class, "Not open yet - nothing has been charged."));
    }

    @Test
    public void withPlayServicesGooglePayIsOfferedAndEndsUnpaid() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing a package named com.google.android.gms makes the app offer the Play services
        // payment sheet instead of the browser page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        MainActivity activity = open();
        Button button = buy(activity, 0);
        View dialog = dialogView();
        // The stand-in sheet answers unpaid: nothing is charged and no checkout is made.
        await(POLL, () -> activity.paymentState.equals("ended"));
        assertNotNull(find(dialog, TextView.class, "Google Pay was closed - nothing has been charged."));
        assertTrue(button.isEnabled());
        // That path ends before any payment is created on the backend.
        assertTrue(backend.payments.payments.isEmpty());
    }
}
