/*
 * Runs the Messages and Help screens against a local Backend started for each test, whose URL
 * reaches the app through the crow.server system property. What arrived is read from the backend's
 * support conversation for this phone's account; that JSONArray is fetched once in setUp and
 * checked as it grows. Sends finish off the main thread, so waitFor checks a condition while
 * running the main looper until the condition holds or 10 s pass. The texts and find helpers walk
 * the view tree to read shown text and to locate a labelled view to click.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import unnamed.AccountManager;
import unnamed.MessageSender;
import unnamed.SupportMessage;

/** The support jobs: Messages and Help against the stand-in backend's support desk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportTest {
    /**
     * Both screens show this exact text when a send fails: as a toast in Messages and in the
     * status line in Help.
     */
    private static final String FAILED = "Couldn't send it - check your signal and try again.";
    private Backend backend;
    private Context app;
    private Backend.Account account;
    private JSONArray conversation;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Set before any screen opens, so every request the app makes goes to this backend.
        System.setProperty("crow.server", backend.url());
        app = RuntimeEnvironment.getApplication();
        // ensureAccount gives the phone's account code, and the backend looks up its own record
        // for that code.
        account = backend.account(AccountManager.INSTANCE.ensureAccount(app));
        conversation = backend.support.conversation(account.code);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks, then sleeps 20 ms between passes; the assert fails with "timed out" once 10 s
        // have gone by.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Main-thread callbacks posted from background work, such as re-enabling the input,
            // run only when the looper is idled, so without this the condition could never become
            // true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts under v, one a line. */
    private static String texts(View v) {
        // A TextView gives its text plus a newline and is not searched further; buttons are
        // TextViews, so their labels appear too.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The ViewGroup check sits in the loop condition, so a leaf that is not a TextView yields
        // an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    private static View find(View v, Class<?> type, String text) {
        // A null text matches any view of the type; a non-null text casts to TextView, so it needs
        // a TextView type. The search is depth-first and the first match in child order wins.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity screen, String label) {
        // A label that is not shown makes find return null, and the click then throws
        // NullPointerException.
        find(screen.getWindow().getDecorView(), TextView.class, label).performClick();
    }

    private static MessagesActivity openMessages() {
        // setup runs the activity through create, start and resume, so its views and first load
        // are in place.
        return Robolectric.buildActivity(MessagesActivity.class).setup().get();
    }

    @Test
    public void aMessageAndAPictureReachTheStandInAndShowInTheConversation() throws Exception {
        MessagesActivity screen = openMessages();
        // The surrounding spaces are trimmed before sending, as the conversation check shows.
        screen.input.setText("  The app stopped reading offers  ");
        click(screen, "Send");
        // The input is disabled while the send is in flight.
        assertFalse(screen.input.isEnabled());
        waitFor(() -> conversation.length() == 1 && screen.input.isEnabled());
        assertEquals("The app stopped reading offers", conversation.getJSONObject(0).getString("text"));
        // On success the input is cleared.
        assertEquals("", screen.input.getText().toString());
        assertTrue(texts(screen.thread).contains("The app stopped reading offers"));

        // The photo button opens the picker for up to three pictures; the picked one is sent.
        click(screen, "Photo");
        // The picker is started for a result, which the test supplies with receiveResult.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("android.provider.action.PICK_IMAGES", picker.getAction());
        assertEquals(3, picker.getIntExtra("android.provider.extra.PICK_IMAGES_MAX", 0));
        // A 2400x1200 solid PNG has a 2:1 shape, so the scaled sizes checked below are exact.
        Bitmap shot = Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888);
        new Canvas(shot).drawColor(Color.rgb(30, 99, 214));
        File file = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The send begins as soon as the picture is returned.
        assertTrue(screen.sendingInProgress);
        waitFor(() -> !screen.sendingInProgress);
        JSONObject picture = conversation.getJSONObject(1);
        assertEquals("picture", picture.getString("kind"));
        // The picture arrives as Base64 JPEG without line breaks.
        byte[] jpeg = Base64.decode(picture.getString("jpeg"), Base64.NO_WRAP);
        // At most 512000 bytes, starting with the JPEG start marker 0xFF 0xD8.
        assertTrue(jpeg.length <= 512000 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        // A 480 px copy is kept and shown in the conversation.
        File[] kept = new File(app.getFilesDir(), "support_pics").listFiles();
        assertEquals(1, kept.length);
        Bitmap copy = BitmapFactory.decodeFile(kept[0].getPath());
        // 2400x1200 scaled to a width of 480 gives a height of 240.
        assertEquals(480, copy.getWidth());
        assertEquals(240, copy.getHeight());
        // A null text matches any ImageView, so this only checks that a picture is shown.
        assertNotNull(find(screen.thread, ImageView.class, null));
    }

    @Test
    public void aReplyPostedAtTheStandInShowsUpInTheApp() throws Exception {
        MessagesActivity screen = openMessages();
        // The reply is posted straight at the backend, as the support desk would do.
        backend.support.reply(account.code, "Please restart the phone and tell us if it helps.", "Sam");
        // The open screen asks the backend again after POLL_MS; the answer brings the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MessagesActivity.POLL_MS));
        waitFor(() -> texts(screen.thread).contains("Please restart the phone and tell us if it helps."));
        assertTrue(texts(screen.thread).contains("Sam"));
        // The first stored message is the reply, from support and already marked seen.
        SupportMessage reply = (SupportMessage) MessageSender.loadMessages(app).get(0);
        assertEquals("support", reply.from);
        assertTrue(reply.seen);
    }

    @Test
    public void aProblemReportedFromHelpReachesTheStandInAndShowsInMessages() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.input.setText("   ");
        // Blank input sends nothing, so the button stays enabled.
        help.send.performClick();
        assertTrue(help.send.isEnabled());
        help.input.setText("Offers are read late on the motorway");
        help.send.performClick();
        // The button is disabled while the report is in flight.
        assertFalse(help.send.isEnabled());
        waitFor(help.send::isEnabled);
        assertEquals("Sent. The reply will come in Messages.", help.status.getText().toString());
        assertEquals("", help.input.getText().toString());
        assertEquals(1, conversation.length());
        JSONObject issue = conversation.getJSONObject(0);
        assertEquals("issue", issue.getString("kind"));
        assertEquals("Offers are read late on the motorway", issue.getString("text"));
        // The issue carries the app's version number and a device description that mentions
        // Android.
        assertEquals(656, issue.getInt("version"));
        assertTrue(issue.getString("device_info"), issue.getString("device_info").contains("Android"));

        // A newly opened Messages screen lists the issue in its thread.
        assertTrue(texts(openMessages().thread).contains("Offers are read late on the motorway"));
    }

    @Test
    public void withTheStandInStoppedBothScreensSayTheSendFailed() throws Exception {
        MessagesActivity screen = openMessages();
        // Stopping the backend first makes the send fail.
        Backend.stop();
        screen.input.setText("Hello");
        click(screen, "Send");
        waitFor(screen.input::isEnabled);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // The text is kept so it can be sent again.
        assertEquals("Hello", screen.input.getText().toString());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.input.setText("It doesn't speak");
        help.send.performClick();
        waitFor(help.send::isEnabled);
        assertEquals(FAILED, help.status.getText().toString());
        assertEquals("It doesn't speak", help.input.getText().toString());
        // Nothing is stored on the phone for either failed send.
        assertEquals(0, MessageSender.loadMessages(app).size());
    }

    @Test
    public void pastTheDailyLimitTheMessageIsRefused() throws Exception {
        for (int i = 0; i < standin.SupportDesk.DAILY_LIMIT; i++) {
            // Fills the day's quota at the backend directly, without going through the app.
            backend.support.add(account, "message", "earlier " + i);
        }
        MessagesActivity screen = openMessages();
        screen.input.setText("One more");
        click(screen, "Send");
        waitFor(screen.input::isEnabled);
        // The backend's refusal is shown as a toast, and the text stays in the input.
        assertEquals("Daily message limit, Continue tomorrow", ShadowToast.getTextOfLatestToast());
        assertEquals("One more", screen.input.getText().toString());
        // The conversation is unchanged at the limit.
        assertEquals(standin.SupportDesk.DAILY_LIMIT, conversation.length());
    }
}
