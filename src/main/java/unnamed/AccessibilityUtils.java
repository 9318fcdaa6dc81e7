/*
 * Static helpers for an Android app that needs its own accessibility service running: they check
 * whether the service is enabled and connected, and post or clear a persistent alert. They also
 * judge from recent location fixes whether the phone is moving, which quiets alerts and beeps
 * while driving. checkRecovery decides whether to show a move warning, fetch a recovery code or
 * show a stored code, and the shared dialogShowing and dialogActivity fields keep a second
 * recovery dialog from opening. An interval tuner lives in the static TunerLadder: loadTuner reads
 * it from preferences once, each step or back-off saves it, and applyTunerInterval copies the
 * chosen interval into lookMs. A referral link is sealed with AES-GCM, drawn as a zxing QR bitmap
 * and cached in two files.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.melnovio.crow.BootReceiver;
import com.melnovio.crow.DestinationActivity;
import com.melnovio.crow.R;
import com.melnovio.crow.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Instances differ only in kind, and kind changes nothing but toString for value 12. The
 * synchronized instance methods lock on whichever instance they are called on, while the state
 * they read and write is static and shared by all instances.
 */
public final class AccessibilityUtils {
    public static AccessibilityUtils instance;
    public static volatile AccessibilityUtils activeInstance;
    /**
     * Result of the moving hysteresis in updateMoving. It becomes true after sustained speed and
     * false after a sustained stop.
     */
    public static boolean moving;
    /**
     * Time in ms when the current run of above-threshold speed began. 0 means no run is in
     * progress, so updateMoving treats 0 as "not started" rather than as a time.
     */
    public static long fastSinceMs;
    /**
     * Time in ms when the current run of low speed began. 0 means no run is in progress, mirroring
     * fastSinceMs.
     */
    public static long slowSinceMs;
    /**
     * Elapsed-realtime nanos of the last fix that currentSpeed processed. -1 means none yet, so
     * the first fix is always seen as new.
     */
    public static long lastFixNanos = -1L;
    /**
     * Elapsed-realtime nanos of the fix before the current one, used to measure the gap between
     * fixes. -1 means there is no earlier fix, and the gap then counts as 0.
     */
    public static long prevFixNanos = -1L;
    /**
     * Set by currentSpeed when the last two distinct fixes were more than 2.5 s apart. While it is
     * set, the speed is withheld even though the fix itself is fresh.
     */
    public static boolean staleFix;
    public static volatile boolean busy;
    /**
     * True while a recovery dialog is open or being prepared. checkRecovery clears it if the
     * activity that showed the dialog has finished or been destroyed, so a stale flag cannot block
     * later dialogs.
     */
    public static volatile boolean dialogShowing;
    /**
     * Activity that set dialogShowing. It is held weakly so that a closed activity can be
     * collected and then detected as gone.
     */
    public static volatile WeakReference dialogActivity;
    /**
     * In live mode lookMs follows the tuner ladder; in shadow mode lookMs stays at 50 ms while the
     * ladder still steps.
     */
    public static volatile boolean liveMode;
    /**
     * Makes loadTuner read preferences only once per process, because the flag is static.
     */
    public static boolean tunerLoaded;
    public static final Object LOCK = new Object();
    /**
     * Shared instance used for movement and driving checks. Its synchronized methods lock on this
     * object.
     */
    public static final AccessibilityUtils speedGate = new AccessibilityUtils(4);
    public static final AccessibilityUtils referQr = new AccessibilityUtils(5);
    public static final AccessibilityUtils tuner = new AccessibilityUtils(9);
    /**
     * Ladder of intervals in ms, from slowest (300) to fastest (50). level indexes into it and
     * loadTuner clamps level to 0..4.
     */
    public static final TunerLadder tunerState;
    /**
     * Interval in ms that applyTunerInterval publishes. It is 50 until the tuner is loaded and
     * whenever live mode is off.
     */
    public static volatile int lookMs;
    public static volatile String readerPath;
    /**
     * Cached app version for describeTuner. Empty means it has not been looked up yet.
     */
    public static String versionName;
    public static final AccessibilityUtils variantTen;
    public static final AccessibilityUtils UNIT;
    public final int kind;

    static {
        int[] levels = {300, 200, 150, 100, 50};
        tunerState = new TunerLadder(levels);
        lookMs = 50;
        readerPath = "";
        versionName = "";
        variantTen = new AccessibilityUtils(10);
        UNIT = new AccessibilityUtils(12);
    }

    /**
     * The no-argument form sets kind to 3.
     */
    public AccessibilityUtils() {
        kind = 3;
        new ConcurrentHashMap<>();
    }

    public AccessibilityUtils(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Only kind 12 has its own text; every other kind falls back to the identity string from
        // Object.
        switch (kind) {
            case 12:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }

    public static void applyTunerInterval() {
        // Shadow mode pins the reader to 50 ms whatever level the ladder is at. Call this after
        // any change to liveMode or to the ladder so that lookMs follows.
        lookMs = liveMode ? tunerState.currentIntervalMs() : 50;
    }

    /**
     * Writes the ladder's level and clean/need counters and the live flag to the same preferences
     * file that loadTuner reads. apply() writes asynchronously, so the method returns before the
     * disk write ends.
     */
    public static void saveTunerState(Context context) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("crow_tuner", 0).edit();
        TunerLadder tuner = tunerState;
        editor.putInt("level", tuner.level).putInt("clean", tuner.clean).putInt("need", tuner.need)
                .putBoolean("live", liveMode).apply();
    }

    /**
     * Stores the QR image and a text file whose first line is the referral id and whose second
     * line is the link; loadReferQr and ensureReferQr read that layout back. Every error is
     * swallowed, so a failed save just means the QR is rebuilt next time.
     */
    public static void saveReferQr(Context context, String referralId, String link, Bitmap bitmap) {
        try {
            // Each file is written under a .tmp name and then renamed, so a reader sees either the
            // old complete file or the new one and never a half-written one.
            File file = new File(context.getFilesDir(), "refer_qr.png.tmp");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            // The PNG is renamed before the text file is written. If the text step fails, the old
            // id file stays, and ensureReferQr will regenerate when the ids differ.
            file.renameTo(new File(context.getFilesDir(), "refer_qr.png"));
            File textFile = new File(context.getFilesDir(), "refer_qr.txt.tmp");
            CrowUtils.writeText(textFile, referralId + "\n" + link);
            textFile.renameTo(new File(context.getFilesDir(), "refer_qr.txt"));
        } catch (Throwable e) {
        }
    }

    /**
     * Schedules a one-shot broadcast to BootReceiver after delayMs of elapsed realtime; the
     * settled extra travels with the intent. Request code 7 and this action always give the same
     * PendingIntent, so a new call replaces an alarm still pending.
     */
    public static void scheduleRecheckAlarm(Context context, long delayMs, boolean settled) {
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService("alarm");
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 7,
                    new Intent("com.melnovio.crow.RECHECK").setClass(context, BootReceiver.class).putExtra("settled", settled),
                    201326592);
            // The delay counts from boot time rather than wall-clock time, so changing the clock
            // does not move the alarm.
            manager.setAndAllowWhileIdle(2, SystemClock.elapsedRealtime() + delayMs, broadcast);
        } catch (Throwable e) {
            EventLog.log(8, context, "alarm_schedule_error", e.toString());
        }
    }

    /**
     * Battery recheck alarm on its own request code 8, so it never replaces the recheck alarm that
     * uses code 7. The START mode waits 2 minutes; any other mode waits 30 minutes.
     */
    public static void scheduleBatteryAlarm(Context context, PlayMode mode) {
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService("alarm");
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 8,
                    new Intent("com.melnovio.crow.BATT_RECHECK").setClass(context, BootReceiver.class), 201326592);
            manager.setAndAllowWhileIdle(2, SystemClock.elapsedRealtime() + (mode == PlayMode.START ? 120000L : 1800000L),
                    broadcast);
        } catch (Throwable e) {
            EventLog.log(8, context, "batt_alarm_schedule_error", e.toString());
        }
    }

    public static void scheduleBatteryCheck(Context context) {
        scheduleBatteryAlarm(context, PlayMode.START);
    }

    /**
     * Bit 2 of flags picks the long delay: for example, flags 2 gives 600000 ms (10 min), and
     * flags 0 or 1 gives 60000 ms (1 min). It always schedules with settled false.
     */
    public static void scheduleRecheck(Context context, int flags) {
        scheduleRecheckAlarm(context, (flags & 2) != 0 ? 600000L : 60000L, false);
    }

    /**
     * Shows the dialog first, because getWindow layout changes only take effect on a shown window.
     * It then makes the window background transparent so the rounded frame from makeDialogFrame
     * shows, centres it, and sizes it.
     */
    public static void showDialogFitted(Activity activity, Dialog dialog) {
        float density = activity.getResources().getDisplayMetrics().density;
        try {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setGravity(17);
                // Width is the smaller of 90% of the screen and 420 dp. For example, a 1080 px
                // screen at density 2.75 gives min(972, 1155) = 972 px, and height wraps the
                // content.
                window.setLayout(Math.min((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9F),
                        (int) (420.0F * density)), -2);
            }
        } catch (Throwable e) {
            // If showing fails, the recovery guard is released so checkRecovery can try again
            // later.
            dialogShowing = false;
        }
    }

    /**
     * Builds the recovery-code dialog by hand: a title, an optional note, the code in large
     * monospace selectable text, an explanation and one button. When mustAck is true the dialog
     * cannot be cancelled and the button confirms through DialogClickListener. Otherwise the
     * button only dismisses.
     */
    public static void showRecoveryCodeDialog$unnamed(Activity activity, String code, boolean mustAck, String lostNote) {
        // Claims the single-dialog guard before building anything, so a concurrent checkRecovery
        // sees a dialog as showing.
        dialogShowing = true;
        dialogActivity = new WeakReference<>(activity);
        ValuePair frame = makeDialogFrame(activity);
        Dialog dialog = (Dialog) frame.first;
        LinearLayout content = (LinearLayout) frame.second;
        dialog.setCancelable(!mustAck);
        dialog.setOnDismissListener(new DialogDismissListener2(mustAck));
        content.addView(makeTextView(activity, "Your recovery code", 19.0F, true, UiStyles.getFillColor()));
        if (lostNote != null) {
            // Style 24 sets both bits 8 and 0x10 for makeBodyText, which gives a regular weight in
            // the 0x10 colour.
            content.addView(makeBodyText(activity, lostNote, 15.0F, 24), makeMarginParams(activity, 8, -2));
        }
        // Style 16 leaves bit 8 clear, so the code is bold as well as monospace.
        TextView codeView = makeBodyText(activity, CrowUtils.formatRecoveryCode(code), 30.0F, 16);
        codeView.setGravity(17);
        codeView.setTypeface(Typeface.create(Typeface.MONOSPACE, 1));
        codeView.setTextIsSelectable(true);
        content.addView(codeView, makeMarginParams(activity, 14, -2));
        content.addView(makeBodyText(activity,
                "GigUP keeps no personal details - no name, email or phone number. This code is the ONLY way to move your account, days and referral rewards to a new phone if this one is lost, stolen or broken.\n\nWrite it down and keep it somewhere other than this phone.",
                15.0F, 24), makeMarginParams(activity, 14, -2));
        View ok = makeSelectorButton(activity, mustAck ? "I've kept my code" : "OK");
        content.addView(ok, makeMarginParams(activity, 18, 50));
        if (mustAck) {
            // The button unlocks after a short delay so the code is actually read.
            ok.setEnabled(false);
            // The runnable is posted on the content view, so it runs on the UI thread 5 s later,
            // and it is given the button.
            content.postDelayed(new ErrorUpdate(3, ok), 5000L);
            ok.setOnClickListener(new DialogClickListener(dialog, activity, code, 1));
        } else {
            ok.setOnClickListener(new DismissClickListener(dialog, 1));
        }
        showDialogFitted(activity, dialog);
    }

    /**
     * Shows a non-cancelable three-button dialog about a pending account move. Without a saved
     * account code there is nothing to defend, so it releases the guard and shows nothing.
     */
    public static void showMoveWarning(Activity activity, RecoveryWarning warning) {
        dialogShowing = true;
        dialogActivity = new WeakReference<>(activity);
        String code = AccountManager.savedAccountCode(activity);
        if (code == null) {
            dialogShowing = false;
            return;
        }
        EventLog.log(8, activity, "recovery_warning_shown", String.valueOf(warning.id));
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = "Someone is moving your GigUP account";
        long due = warning.dueEpochSeconds;
        StringBuilder message = new StringBuilder("A new phone used your recovery code to move this account - with its days and referral rewards - to that phone.\n\nIf it's you, tap Move now.\nIf it isn't, tap Stop: this phone keeps the account and gets a new recovery code.\n\nIf nobody answers, the account moves on ");
        String dueDate;
        try {
            // The due time in epoch seconds becomes a local calendar date in day-month-year form
            // with UK month names. If that fails, the sentence simply ends after "moves on".
            dueDate = Instant.ofEpochSecond(due).atZone(ZoneId.systemDefault()).toLocalDate()
                    .format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.UK));
        } catch (Throwable e) {
            dueDate = "";
        }
        builder.message = message.append(dueDate).append('.').toString();
        builder.cancelable = false;
        // The positive button keeps the account on this phone and the negative one moves it now;
        // the last argument (1 or 2) selects which action the listener takes.
        builder.setPositiveButton("Stop - it isn't me", new MoveAccountDialogListener(activity, code, warning, 1));
        builder.setNegativeButton("Move now", new MoveAccountDialogListener(activity, code, warning, 2));
        Dispatcher later = new Dispatcher(23);
        builder.neutralButton = new TaggedHolder("Later", later, 5);
        // The cancel listener is attached to the dialog returned by show(), so it applies to the
        // dialog actually on screen.
        builder.show().setOnCancelListener(new CancelResetListener());
    }

    public static TextView makeTextView(Activity activity, String text, float sizeSp, boolean bold, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        if (bold) {
            // The bold typeface is loaded once and kept in SharedAssets.robotoBold, so later views
            // reuse it instead of reading the font resource again.
            Typeface typeface = SharedAssets.robotoBold;
            if (typeface == null) {
                typeface = activity.getResources().getFont(R.font.roboto_bold);
                SharedAssets.robotoBold = typeface;
            }
            view.setTypeface(typeface);
        }
        return view;
    }

    public static TextView makeBodyText(Activity activity, String text, float sizeSp, int style) {
        // Bit 8 of style turns bold off and bit 0x10 picks the first colour. For example, style 16
        // gives bold text in the first colour, and style 24 gives regular text in the first
        // colour.
        return makeTextView(activity, text, sizeSp, (style & 8) == 0, (style & 0x10) != 0 ? -15656921 : -3790808);
    }

    /**
     * Returns the speed in m/s from the last known location only when the fix is at most 10 s old,
     * carries both speed and accuracy, and is accurate to 50 m or better. In every other case it
     * returns null, which updateMoving treats as unknown.
     */
    public static Float currentSpeed() {
        Location location = CrowUtils.lastLocation;
        if (location != null && (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000L <= 10000L
                && location.hasSpeed() && location.hasAccuracy() && !(location.getAccuracy() > 50.0F)) {
            long fixNanos = location.getElapsedRealtimeNanos();
            // The gap is measured only when a new fix arrives, so calling this repeatedly for the
            // same fix does not change staleFix.
            if (fixNanos != lastFixNanos) {
                long previous = prevFixNanos;
                // Example: fixes at 1.0 s and 4.2 s give a gap of 3200 ms, which is above 2500, so
                // the speed is withheld until a fix arrives within 2.5 s of the previous one.
                long gapMs = previous >= 0L ? (fixNanos - previous) / 1000000L : 0L;
                // A long gap between fixes makes the speed unreliable.
                staleFix = previous >= 0L && gapMs > 2500L;
                prevFixNanos = fixNanos;
                lastFixNanos = fixNanos;
            }
            if (!staleFix) {
                return location.getSpeed();
            }
        }
        return null;
    }

    /**
     * Returns the first entry equal to the package's single signing certificate, wrapped as a
     * ByteSignatureEntry. Returns null when the package has no signatures, more than one
     * signature, or no matching entry.
     */
    public static final ProviderEntry matchSignature(PackageInfo info, ProviderEntry... entries) {
        Signature[] signatures = info.signatures;
        if (signatures != null) {
            if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            ByteSignatureEntry signature = new ByteSignatureEntry(info.signatures[0].toByteArray());
            for (int index = 0; index < entries.length; index++) {
                if (entries[index].equals(signature)) {
                    return entries[index];
                }
            }
        }
        return null;
    }

    /**
     * Returns false for null info or missing signatures. For the two packages named here, the
     * application flags must have one of the 0x81 bits set, and then only providers[0] is
     * accepted. Any other package may match any entry in ProviderList.providers.
     */
    public static final boolean isTrustedPackage(PackageInfo info) {
        boolean allowAll;
        if (info != null) {
            if ("com.android.vending".equals(info.packageName) || "com.google.android.gms".equals(info.packageName)) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                allowAll = applicationInfo != null && (applicationInfo.flags & 0x81) != 0;
            } else {
                allowAll = true;
            }
        } else {
            allowAll = true;
        }
        return info != null && info.signatures != null
                && (allowAll ? matchSignature(info, ProviderList.providers)
                : matchSignature(info, ProviderList.providers[0])) != null;
    }

    /**
     * Builds a full-width clickable row with a two-line title and a chevron. The title has weight
     * 1, so it takes all free width and pushes the chevron to the right edge. The click runs the
     * supplier through ActionClickListener2.
     */
    public static LinearLayout makeNavRow(Context context, String label, Supplier action) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(0);
        layout.setGravity(16);
        layout.setBackground(UiStyles.rowBackground(context));
        int padding = (int) (8.0F * density);
        layout.setPadding((int) (18.0F * density), padding, (int) (14.0F * density), padding);
        layout.setMinimumHeight((int) (52.0F * density));
        TextView title = new TextView(context);
        title.setText(label);
        title.setTextSize(15.0F);
        Typeface typeface = SharedAssets.robotoBold;
        if (typeface == null) {
            typeface = context.getResources().getFont(R.font.roboto_bold);
            SharedAssets.robotoBold = typeface;
        }
        title.setTypeface(typeface);
        title.setTextColor(-15788246);
        title.setMaxLines(2);
        layout.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0F));
        TextView arrow = new TextView(context);
        arrow.setText("\u203a");
        arrow.setTextSize(22.0F);
        arrow.setTextColor(-13418155);
        // The chevron is kept out of the accessibility tree, and the row's content description
        // carries the label, so screen readers announce the label once.
        arrow.setImportantForAccessibility(2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.leftMargin = padding;
        layout.addView(arrow, params);
        layout.setClickable(true);
        layout.setFocusable(true);
        layout.setContentDescription(label);
        layout.setOnClickListener(new ActionClickListener2(action, 4));
        return layout;
    }

    /**
     * Allows a battery beep and counts it only when the phone is not driving, the local hour is 8
     * to 21, and fewer than 3 beeps have been counted for today's date. A true result uses one of
     * the day's 3 beeps.
     */
    public static boolean canBeepBattery(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("crow_batt", 0);
        String today = LocalDate.now().toString();
        int beeps;
        // The count is kept against an ISO date string, so a new day starts again from 0 without
        // any explicit reset.
        if (Objects.equals(prefs.getString("day", ""), today)) {
            beeps = prefs.getInt("beeps", 0);
        } else {
            beeps = 0;
        }
        boolean driving = false;
        try {
            // If the driving check throws, the code assumes the phone is not driving, so the beep
            // still depends on the hour and the count.
            driving = speedGate.isDriving(context);
        } catch (Throwable e) {
        }
        int hour = LocalTime.now().getHour();
        // At most three beeps a day, only in daytime and never while driving.
        if (!driving && 8 <= hour && hour < 22 && beeps < 3) {
            prefs.edit().putString("day", today).putInt("beeps", beeps + 1).apply();
            return true;
        }
        return false;
    }

    /**
     * Returns the dialog and its vertical content layout as a pair. Callers add views to the
     * layout, then call showDialogFitted.
     */
    public static ValuePair makeDialogFrame(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(1);
        float radius = 20.0F * density;
        int padding = (int) radius;
        // The corner radius and the side padding are both 20 dp, and the bottom padding is 16 dp.
        GradientDrawable background = CommonUtils.paddedBackground(layout, padding, padding, padding, (int) (16.0F * density));
        background.setColor(-1);
        background.setCornerRadius(radius);
        layout.setBackground(background);
        dialog.setContentView(layout);
        return new ValuePair(dialog, layout);
    }

    /**
     * True only when the app's notifications are on and the alert channel keeps at least the
     * importance that ensureAlertChannel creates it with. A missing channel counts as enabled, and
     * any exception returns true, so a failed check never reports alerts as blocked.
     */
    public static boolean notificationsEnabled(Context context) {
        try {
            ensureAlertChannel(context);
            NotificationManager manager = (NotificationManager) context.getSystemService("notification");
            if (manager.areNotificationsEnabled()) {
                NotificationChannel channel = manager.getNotificationChannel("crow_alert");
                if ((channel != null ? channel.getImportance() : 4) >= 4) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
        }
        return true;
    }

    /**
     * Cancels both alert notifications that showNotCollectingAlert can post, the quiet one (7712)
     * and the loud one (2), and clears the blocked-alert flag so a later block is logged again.
     * The cancels are in separate try blocks, so one failing does not skip the other.
     */
    public static void cancelAlerts(Context context) {
        try {
            ((NotificationManager) context.getSystemService("notification")).cancel(7712);
        } catch (Throwable e) {
        }
        AccessibilityHolder.alertBlocked = false;
        try {
            ((NotificationManager) context.getSystemService("notification")).cancel(2);
        } catch (Throwable e) {
        }
    }

    public static TextView makeCaption(DestinationActivity activity, String text) {
        float density = activity.getResources().getDisplayMetrics().density;
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(13.0F);
        view.setTextColor(-11184811);
        view.setPadding(0, 0, 0, (int) (6.0F * density));
        return view;
    }

    /**
     * Decides at most one recovery action for this activity and runs it. Nothing happens while the
     * phone is moving, when there is no saved account code, when the access state is "moved", or
     * while a dialog from a live activity is open. Any error is logged, not thrown.
     */
    public static void checkRecovery(Activity activity) {
        CodeAction action = CodeAction.NONE;
        try {
            Reference reference = dialogActivity;
            Activity shownActivity;
            if (reference != null) {
                shownActivity = (Activity) reference.get();
            } else {
                shownActivity = null;
            }
            boolean wasShowing = dialogShowing;
            boolean shownAlive = shownActivity != null && !shownActivity.isFinishing() && !shownActivity.isDestroyed();
            // A dialog counts as showing only if its activity still exists. If the activity
            // finished without dismissing the dialog, the guard is dropped here.
            dialogShowing = wasShowing && shownAlive;
            if (!dialogShowing && !activity.isFinishing()) {
                String code = AccountManager.savedAccountCode(activity);
                RecoveryWarning warning;
                try {
                    long warningId = activity.getApplicationContext().getSharedPreferences("crow_recovery", 0)
                            .getLong("warn_id", 0L);
                    // A warning id of 0 or less means there is no pending move warning.
                    if (warningId > 0L) {
                        warning = new RecoveryWarning(warningId,
                                activity.getApplicationContext().getSharedPreferences("crow_recovery", 0)
                                .getLong("warn_due", 0L));
                    } else {
                        warning = null;
                    }
                } catch (Throwable e) {
                    warning = null;
                }
                boolean isMoving = speedGate.isMoving();
                boolean hasAccount = code != null;
                String accessState = "ok";
                try {
                    String stored = activity.getApplicationContext().getSharedPreferences("crow_access", 0)
                            .getString("state", "ok");
                    if (stored != null) {
                        accessState = stored;
                    }
                } catch (Throwable e) {
                }
                boolean moved = accessState.equals("moved");
                boolean hasWarning = warning != null;
                String cachedCode;
                try {
                    cachedCode = activity.getApplicationContext().getSharedPreferences("crow_recovery", 0)
                            .getString("code", null);
                } catch (Throwable e) {
                    cachedCode = null;
                }
                boolean keptCode;
                try {
                    keptCode = activity.getApplicationContext().getSharedPreferences("crow_recovery", 0)
                            .getBoolean("kept", false);
                } catch (Throwable e) {
                    keptCode = false;
                }
                boolean codeMissing;
                try {
                    codeMissing = activity.getApplicationContext().getSharedPreferences("crow_recovery", 0)
                            .getBoolean("missing", false);
                } catch (Throwable e) {
                    codeMissing = false;
                }
                // Priority: a pending warning comes first. Next, a cached code not marked missing
                // is shown only if not yet acknowledged ("kept"). Otherwise the code is fetched.
                // For example, a cached code with kept true leads to no action.
                if (!isMoving && hasAccount && !moved) {
                    if (hasWarning) {
                        action = CodeAction.WARNING;
                    } else if (cachedCode != null && !codeMissing) {
                        if (!keptCode) {
                            action = CodeAction.SHOW_CODE;
                        }
                    } else {
                        action = CodeAction.FETCH_CODE;
                    }
                }
                switch (action.ordinal()) {
                    case 0:
                        break;
                    case 1:
                        showMoveWarning(activity, warning);
                        break;
                    case 2:
                        // The guard is claimed before the background fetch starts, so another call
                        // cannot start a second fetch or dialog while this one runs.
                        dialogShowing = true;
                        dialogActivity = new WeakReference<>(activity);
                        new Thread(new RecoveryCodeTask(code, activity, 0)).start();
                        break;
                    case 3:
                        String storedCode;
                        try {
                            storedCode = activity.getApplicationContext().getSharedPreferences("crow_recovery", 0)
                                    .getString("code", null);
                        } catch (Throwable e) {
                            storedCode = null;
                        }
                        // This branch is chosen only when a cached code was read earlier, so a
                        // null here means the preference changed in between. The exception is then
                        // logged by the outer catch.
                        Objects.requireNonNull(storedCode);
                        showRecoveryCodeDialog$unnamed(activity, storedCode, true, null);
                        break;
                    default:
                        throw new ExhaustiveException();
                }
            }
        } catch (Throwable error) {
            try {
                EventLog.log(8, activity, "recovery_check_error", error.toString());
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns whether the accessibility service is in a working state, clears the alerts if it is,
     * and posts the not-collecting alert if it is not. The third state is logged only when it
     * changes, so repeated checks in the same state do not flood the event log.
     */
    public static boolean checkAccessibility(Context context, String source, boolean requireConnected) {
        isAccessibilityEnabled(context);
        boolean enabled = isAccessibilityEnabled(context);
        boolean created = AccessibilityHolder.serviceCreated;
        boolean connected = AccessibilityHolder.serviceConnected;
        boolean healthy = false;
        boolean running = created && connected;
        boolean recentEvent = System.currentTimeMillis() - AccessibilityHolder.lastEventMs < 20000L;
        // When requireConnected is false, an event received in the last 20 s counts as proof that
        // the service works even if the created/connected flags are not both set.
        if (enabled && (running || !requireConnected && recentEvent)) {
            healthy = true;
        }
        String state;
        if (!enabled) {
            state = "OFF";
        } else if (running) {
            state = "ON";
        } else {
            state = "LISTED_NOT_CONNECTED";
        }
        if (!state.equals(AccessibilityHolder.lastState)) {
            AccessibilityHolder.lastState = state;
            EventLog.log(8, context, "a11y_check", source + ": " + state);
        }
        if (healthy) {
            cancelAlerts(context);
            return healthy;
        }
        showNotCollectingAlert(context,
                !enabled ? "Accessibility is OFF - tap to turn GigUP on"
                : "Accessibility is listed but GigUP is not running - tap to re-enable");
        return healthy;
    }

    // Deterministic nonce from an HMAC of the id, then AES-GCM; output is a version byte, the nonce and the ciphertext.
    public static String sealReferralId(String referralId) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The same key is used for the HMAC and for AES, so it must be a valid AES key length (16,
        // 24 or 32 bytes).
        byte[] key = SharedAssets.referKey;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        String nonceInput = "nonce|".concat(referralId);
        Charset charset = StandardCharsets.UTF_8;
        byte[] nonceBytes = nonceInput.getBytes(charset);
        byte[] digest = mac.doFinal(nonceBytes);
        // The first 12 bytes of the HMAC become the GCM nonce. The same id always gives the same
        // nonce and so the same output, which keeps the cached referral link stable.
        byte[] nonce = Arrays.copyOf(digest, 12);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The GCM tag is 128 bits, so the ciphertext is the UTF-8 id plus 16 bytes. The final
        // output is 1 + 12 + that many bytes before Base64.
        cipher.init(1, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        byte[] plain = referralId.getBytes(charset);
        byte[] sealed = cipher.doFinal(plain);
        byte[] prefix = ArrayUtils.concat(new byte[]{1}, nonce);
        return Base64.encodeToString(ArrayUtils.concat(prefix, sealed), 2);
    }

    /**
     * Creates the alert channel once. Later calls find the channel and change nothing, so its
     * settings stay as the user may have adjusted them. Errors are ignored.
     */
    public static void ensureAlertChannel(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService("notification");
            if (manager.getNotificationChannel("crow_alert") == null) {
                NotificationChannel channel = new NotificationChannel("crow_alert", "GigUP alarms", 4);
                channel.enableVibration(true);
                manager.createNotificationChannel(channel);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * White card with a 1 dp outline in the theme outline colour and 12 dp rounded corners.
     */
    public static GradientDrawable makeCardBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-1);
        drawable.setStroke((int) (1.0F * density), UiStyles.getOutlineColor());
        drawable.setCornerRadius(density * 12.0F);
        return drawable;
    }

    /**
     * Renders s as a 720×720 px QR code with a logo in the centre. An empty s and internal
     * inconsistencies go through Dispatcher.fail and return null. Data too large for version 40
     * throws WriterException.
     */
    public static Bitmap makeQrBitmap(Context context, String s) throws WriterException {
        ValuePair[] hintPairs = new ValuePair[2];
        EncodeHintType ecHint;
        hintPairs[0] = new ValuePair(ecHint = EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        Integer margin = 1;
        EncodeHintType marginHint;
        hintPairs[1] = new ValuePair(marginHint = EncodeHintType.MARGIN, margin);
        Map hints = MapUtils.fromPairs(hintPairs);
        // Hints are built just above, so the error-correction level is always H and the margin is
        // always 1. The fallback values L and 4 are used only when a hint is missing.
        if (!s.isEmpty()) {
            ErrorCorrectionLevel ecLevel;
            if (hints.containsKey(ecHint)) {
                ecLevel = ErrorCorrectionLevel.valueOf(hints.get(ecHint).toString());
            } else {
                ecLevel = ErrorCorrectionLevel.L;
            }
            int marginValue;
            if (hints.containsKey(marginHint)) {
                marginValue = Integer.parseInt(hints.get(marginHint).toString());
            } else {
                marginValue = 4;
            }
            // zxing builds the code: mode, version, error correction blocks and the mask with the
            // lowest penalty.
            ByteMatrix matrix = Encoder.encode(s, ecLevel, hints).getMatrix();
            int height = matrix.getHeight();
            int width = matrix.getWidth();
            // The margin is in modules on each side, so it is doubled for the total. Example: a
            // 33×33 matrix with margin 1 gives 35×35 padded.
            int quietZone = marginValue * 2;
            int paddedWidth = width + quietZone;
            int paddedHeight = quietZone + height;
            int outWidth = Math.max(720, paddedWidth);
            int outHeight = Math.max(720, paddedHeight);
            // Integer scale per module. For 35 padded modules it is 720/35 = 20 px, so the code is
            // 660 px wide and leftPad = (720-660)/2 = 30 px, which centres it.
            int scale = Math.min(outWidth / paddedWidth, outHeight / paddedHeight);
            int leftPad = (outWidth - width * scale) / 2;
            int topPad = (outHeight - height * scale) / 2;
            if (outWidth >= 1 && outHeight >= 1) {
                // Bits are packed 32 pixels to an int per row. Pixel x is in word x/32 at bit
                // x%32; for example, x = 45 is word 1, bit 13.
                int rowWords = (outWidth + 31) / 32;
                int[] pixels = new int[rowWords * outHeight];
                int y = 0;
                int outY = topPad;
                while (y < height) {
                    int outX = leftPad;
                    int x = 0;
                    while (x < width) {
                        if (matrix.get(x, y) == 1) {
                            // These checks guard each module's scaled square before it is set. Any
                            // failure reports through Dispatcher.fail and returns no bitmap.
                            if (outY < 0 || outX < 0) {
                                Dispatcher.fail("Left and top must be nonnegative");
                                return null;
                            }
                            if (scale < 1 || scale < 1) {
                                Dispatcher.fail("Height and width must be at least 1");
                                return null;
                            }
                            int right = outX + scale;
                            int bottom = outY + scale;
                            if (bottom > outHeight || right > outWidth) {
                                Dispatcher.fail("The region must fit inside the matrix");
                                return null;
                            }
                            for (int pixelY = outY; pixelY < bottom; pixelY++) {
                                int offset = pixelY * rowWords;
                                for (int pixelX = outX; pixelX < right; pixelX++) {
                                    // Sets every pixel of the module's scale×scale square in the
                                    // packed rows.
                                    pixels[pixelX / 32 + offset] |= 1 << (pixelX & 0x1f);
                                }
                            }
                        }
                        x++;
                        outX += scale;
                    }
                    y++;
                    outY += scale;
                }
                // The bitmap is always 720×720 and is read from the top-left of the packed grid: a
                // set bit becomes a black pixel, and a clear bit becomes a white pixel.
                Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.RGB_565);
                for (int pixelX = 0; pixelX < 720; pixelX++) {
                    for (int pixelY = 0; pixelY < 720; pixelY++) {
                        bitmap.setPixel(pixelX, pixelY,
                                (pixels[pixelX / 32 + pixelY * rowWords] >>> (pixelX & 0x1f) & 1) != 0 ? -16777216 : -1);
                    }
                }
                // Logo on a white disc in the middle of the code.
                Drawable drawable = context.getDrawable(R.drawable.ic_crow_mono);
                if (drawable != null) {
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(1);
                    paint.setColor(-1);
                    // The white disc is centred at 360,360 with a radius of about 91 px, and the
                    // 159 px logo square is drawn inside it. High error correction lets the code
                    // still scan with the middle covered.
                    canvas.drawCircle(360.0F, 360.0F, 91.079994F, paint);
                    drawable.setBounds(280, 280, 439, 439);
                    drawable.draw(canvas);
                }
                return bitmap;
            }
            Dispatcher.fail("Both dimensions must be greater than 0");
            return null;
        }
        Dispatcher.fail("Found empty contents");
        return null;
    }

    /**
     * Builds a vertical block: a header row with a 56 dp back button and a single-line ellipsized
     * title, then a 1 dp divider. Bit 4 of flags makes the button's spoken label "Back" instead of
     * "Cancel". The button's click goes through ActionDispatcher kind 8 with this activity.
     */
    public static LinearLayout makeHeader(BaseActivity activity, String title, int flags) {
        String backLabel = (flags & 4) != 0 ? "Back" : "Cancel";
        ActionDispatcher backAction = new ActionDispatcher(8, activity);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(1);
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(0);
        header.setGravity(16);
        ImageButton backButton = new ImageButton(activity);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setColorFilter(UiStyles.getFillColor());
        backButton.setBackgroundColor(0);
        backButton.setContentDescription(backLabel);
        backButton.setOnClickListener(new ActionClickListener2(backAction, 3));
        int buttonSize = (int) (56.0F * density);
        header.addView(backButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(26.0F);
        titleView.setTextColor(UiStyles.getFillColor());
        Typeface typeface = SharedAssets.robotoBold;
        if (typeface == null) {
            typeface = activity.getResources().getFont(R.font.roboto_bold);
            SharedAssets.robotoBold = typeface;
        }
        titleView.setTypeface(typeface);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title has weight 1, so it fills the space left of the button and is cut with an
        // ellipsis at the end if too long.
        header.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0F));
        int verticalPadding = (int) (8.0F * density);
        header.setPadding((int) (4.0F * density), verticalPadding, (int) (12.0F * density), verticalPadding);
        column.addView(header);
        View divider = new View(activity);
        divider.setBackgroundColor(-2039584);
        column.addView(divider, new LinearLayout.LayoutParams(-1, (int) (density * 1.0F)));
        return column;
    }

    /**
     * The secure setting lists enabled services as component names separated by ':'. The app is
     * enabled if any entry starts with its own package name followed by '/'. A null setting means
     * no service is enabled, so the result is false.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (services != null) {
            Iterable entries = (Iterable) StringUtils.split(services, new char[]{':'});
            if (!(entries instanceof Collection) || !((Collection) entries).isEmpty()) {
                for (String entry : (Iterable<String>) entries) {
                    if (entry.startsWith(context.getPackageName() + "/")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached QR bitmap and link only if the text file has at least two lines, its
     * first line equals referralId, and the PNG decodes. In every other case, including a null id
     * or an I/O error, it returns null.
     */
    public static ValuePair loadReferQr(Context context, String referralId) {
        try {
            ArrayList lines = CrowUtils.readLines(new File(context.getFilesDir(), "refer_qr.txt"));
            if (lines.size() >= 2) {
                String storedId = (String) lines.get(0);
                if (referralId != null && Objects.equals(storedId, referralId)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), "refer_qr.png").getPath());
                    if (bitmap != null) {
                        Object link = lines.get(1);
                        return new ValuePair(bitmap, link);
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Both the fine-location permission and the system location switch are needed. A missing
     * LocationManager or any exception gives false.
     */
    public static boolean hasLocationAccess(Context context) {
        try {
            boolean permitted = context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
            Object systemService = context.getSystemService("location");
            LocationManager manager;
            if (systemService instanceof LocationManager) {
                manager = (LocationManager) systemService;
            } else {
                manager = null;
            }
            boolean locationOn = manager != null && manager.isLocationEnabled();
            if (permitted && locationOn) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Width always matches the parent. A positive heightDp is converted to pixels, while 0 or a
     * negative value such as -2 (wrap content) passes through unchanged. The top margin is always
     * converted from dp.
     */
    public static LinearLayout.LayoutParams makeMarginParams(Activity activity, int topDp, int heightDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                heightDp > 0 ? (int) (heightDp * activity.getResources().getDisplayMetrics().density) : heightDp);
        params.topMargin = (int) (topDp * activity.getResources().getDisplayMetrics().density);
        return params;
    }

    /**
     * Plain white pill button with a thin grey border and 26 dp corners. Removing the state-list
     * animator drops the default elevation change on press.
     */
    public static Button makeOutlinedButton(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(15.0F);
        Typeface typeface = SharedAssets.robotoBold;
        if (typeface == null) {
            typeface = context.getResources().getFont(R.font.roboto_bold);
            SharedAssets.robotoBold = typeface;
        }
        button.setTypeface(typeface);
        button.setTextColor(-15788246);
        button.setStateListAnimator(null);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-1);
        drawable.setStroke((int) (1.0F * density), -3551530);
        drawable.setCornerRadius(density * 26.0F);
        button.setBackground(drawable);
        return button;
    }

    /**
     * Posts the ongoing "not collecting" notification that opens accessibility settings. While
     * driving, it uses a silent low-importance channel under id 7712. Otherwise it uses the alarm
     * channel under id 2 and removes the quiet one, so at most one of the two is posted by a call.
     */
    public static void showNotCollectingAlert(Context context, String text) {
        boolean driving = false;
        try {
            driving = speedGate.isDriving(context);
        } catch (Throwable e) {
        }
        if (driving) {
            // While driving, post a quiet notification instead of the loud alarm.
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService("notification");
                // If the loud alert (id 2) is already up, it is left in place and no quiet copy is
                // added.
                StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
                for (StatusBarNotification notification : activeNotifications) {
                    if (notification.getId() == 2) {
                        return;
                    }
                }
                if (manager.getNotificationChannel("crow_alerts_quiet") == null) {
                    NotificationChannel channel = new NotificationChannel("crow_alerts_quiet",
                            "GigUP alarms while driving", 2);
                    channel.setSound(null, null);
                    channel.enableVibration(false);
                    manager.createNotificationChannel(channel);
                }
                PendingIntent settingsIntent = PendingIntent.getActivity(context, 0,
                        new Intent("android.settings.ACCESSIBILITY_SETTINGS").addFlags(268435456), 201326592);
                manager.notify(7712,
                        new Notification.Builder(context, "crow_alerts_quiet").setSmallIcon(R.drawable.ic_crow_mono)
                        .setContentTitle("GigUP is NOT collecting").setContentText(text).setContentIntent(settingsIntent)
                        .setOngoing(true).setOnlyAlertOnce(true).build());
                // On any exception in the driving branch, the method ends without posting either
                // notification.
                return;
            } catch (Throwable e) {
            }
        } else {
            try {
                ((NotificationManager) context.getSystemService("notification")).cancel(7712);
            } catch (Throwable e) {
            }
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService("notification");
                boolean enabled = notificationsEnabled(context);
                if (!enabled) {
                    // The blocked state is logged only on the change from not blocked to blocked,
                    // because alertBlocked remembers the last result.
                    if (!AccessibilityHolder.alertBlocked) {
                        EventLog.log(8, context, "alert_blocked",
                                "notifications off for CROW or the alarm channel is muted/lowered: ".concat(text));
                    }
                }
                AccessibilityHolder.alertBlocked = !enabled;
                // The notification is posted even when notifications are blocked, so it appears as
                // soon as the user turns them back on.
                PendingIntent settingsIntent = PendingIntent.getActivity(context, 0,
                        new Intent("android.settings.ACCESSIBILITY_SETTINGS").addFlags(268435456), 201326592);
                Notification notification = new Notification.Builder(context, "crow_alert")
                        .setSmallIcon(R.drawable.ic_crow_mono).setContentTitle("GigUP is NOT collecting")
                        .setContentText(text).setContentIntent(settingsIntent).setCategory("alarm").setOngoing(true)
                        .setOnlyAlertOnce(true).build();
                manager.notify(2, notification);
            } catch (Throwable e) {
                EventLog.log(8, context, "alert_error", e.toString());
            }
        }
    }

    /**
     * Filled pill button whose background shows grey when disabled and the theme fill colour
     * otherwise. The disabled-delayed button in the recovery dialog relies on this.
     */
    public static Button makeSelectorButton(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(15.0F);
        Typeface typeface = SharedAssets.robotoBold;
        if (typeface == null) {
            typeface = context.getResources().getFont(R.font.roboto_bold);
            SharedAssets.robotoBold = typeface;
        }
        button.setTypeface(typeface);
        button.setTextColor(-1);
        button.setStateListAnimator(null);
        StateListDrawable background = new StateListDrawable();
        int[] disabledState = {-android.R.attr.state_enabled};
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(-4342339);
        float radius = density * 26.0F;
        disabled.setCornerRadius(radius);
        // A StateListDrawable uses the first state that matches, so the disabled state must be
        // added before the empty default state, or the default would always win.
        background.addState(disabledState, disabled);
        int[] defaultState = new int[0];
        int fillColor = UiStyles.getFillColor();
        GradientDrawable enabled = new GradientDrawable();
        enabled.setColor(fillColor);
        enabled.setCornerRadius(radius);
        background.addState(defaultState, enabled);
        button.setBackground(background);
        return button;
    }

    /**
     * Returns one status line with the interval, the mode, the tuner interval, the clean/need
     * counters, the reader path and the app version. It loads the tuner first, so the values are
     * never the unloaded defaults. The version is looked up once and cached, with "?" if it cannot
     * be read.
     */
    public synchronized String describeTuner(Context context) {
        loadTuner(context);
        if (versionName.length() == 0) {
            String name;
            try {
                name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (name == null) {
                    name = "?";
                }
            } catch (Throwable e) {
                name = "?";
            }
            versionName = name;
        }
        StringBuilder builder = new StringBuilder("look=").append(lookMs).append("ms mode=").append(liveMode ? "live" : "shadow")
                .append(" tuner=");
        TunerLadder tuner = tunerState;
        return builder.append(tuner.currentIntervalMs()).append("ms clean=").append(tuner.clean).append('/').append(tuner.need)
                .append(" path=").append(readerPath).append(" v=").append(versionName).toString();
    }

    /**
     * Loads the tuner if needed, then copies the current mode, interval and ladder counters into
     * one immutable snapshot for the settings screen.
     */
    public synchronized TunerSnapshot tunerSnapshot(SettingsActivity activity) {
        loadTuner(activity);
        TunerLadder tuner = tunerState;
        return new TunerSnapshot(liveMode, lookMs, tuner.currentIntervalMs(), tuner.clean, tuner.need);
    }

    /**
     * Hysteresis over speed samples with a 2.2 m/s threshold. Example: speed 3 from t = 1000 ms
     * sets fastSinceMs to 1000, and moving turns true at t >= 11000. A null speed resets both
     * timers and leaves moving unchanged.
     */
    public synchronized boolean updateMoving(Float speed, long now) {
        if (speed == null) {
            fastSinceMs = 0L;
            slowSinceMs = 0L;
            return moving;
        }
        // Moving after 10 s above the threshold, stopped after 60 s below it.
        if (speed > 2.2F) {
            slowSinceMs = 0L;
            if (fastSinceMs == 0L) {
                fastSinceMs = now;
            }
            if (!moving && now - fastSinceMs >= 10000L) {
                moving = true;
            }
        } else {
            fastSinceMs = 0L;
            if (slowSinceMs == 0L) {
                slowSinceMs = now;
            }
            if (moving && now - slowSinceMs >= 60000L) {
                moving = false;
            }
        }
        return moving;
    }

    /**
     * Unbinding a connection that is not bound, or unbinding after the service is gone, raises one
     * of these exceptions. They are ignored so callers can unbind without tracking the state.
     */
    public void unbindServiceSafely(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
        }
    }

    /**
     * When the intent names a component and that package's application flags have bit 0x200000
     * set, the bind is refused with a log entry. If the package cannot be found, the bind still
     * goes ahead. The executor overload is used only when an executor is given.
     */
    public boolean bindServiceChecked(Context context, String name, Intent intent, ServiceConnection connection, Executor executor) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                if ((((Context) WrapperHolder.of(context).context).getPackageManager().getApplicationInfo(packageName, 0).flags
                        & 0x200000) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (executor == null) {
            executor = null;
        }
        return executor != null ? context.bindService(intent, 4225, executor, connection)
                : context.bindService(intent, connection, 4225);
    }

    /**
     * Regenerates the cached QR only when there is an id and either the cached id differs or the
     * PNG is missing. Any failure in sealing, encoding or saving is swallowed and leaves the old
     * cache as it was.
     */
    public synchronized void ensureReferQr(Context context, String referralId) {
        String storedId = null;
        try {
            storedId = (String) ListUtils.firstOrNull(CrowUtils.readLines(new File(context.getFilesDir(), "refer_qr.txt")));
        } catch (Throwable e) {
        }
        try {
            boolean exists = new File(context.getFilesDir(), "refer_qr.png").exists();
            if (referralId != null && (!Objects.equals(storedId, referralId) || !exists)) {
                // The sealed id is Base64 and may contain '+', '/' or '=', so it is URL-encoded
                // before being placed in the query string.
                String link = "https://referral.example/get/?ref=" + URLEncoder.encode(sealReferralId(referralId), "UTF-8");
                saveReferQr(context, referralId, link, makeQrBitmap(context, link));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Loads the ladder and mode from preferences once per process. A missing "started" key marks
     * the first run: the ladder is then reset to level 0 with need 10 in shadow mode, the start
     * time is stored and the reset state is saved.
     */
    public synchronized void loadTuner(Context context) {
        if (tunerLoaded) {
            return;
        }
        boolean freshInstall = true;
        // The flag is set before reading, so a failure below is not retried on later calls in this
        // process.
        tunerLoaded = true;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("crow_tuner", 0);
        TunerLadder tuner = tunerState;
        // A stored level outside the five ladder entries is clamped into 0..4.
        tuner.level = MathUtil.clamp(prefs.getInt("level", 0), 0, 4);
        tuner.clean = prefs.getInt("clean", 0);
        tuner.need = prefs.getInt("need", 10);
        liveMode = prefs.getBoolean("live", false);
        if (!prefs.contains("started")) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Equal first-install and last-update times mean the app was never updated, so the
                // log marks it as a fresh install.
                if (packageInfo.firstInstallTime != packageInfo.lastUpdateTime) {
                    freshInstall = false;
                }
            } catch (Throwable e) {
                freshInstall = false;
            }
            // First start: reset the tuner to shadow mode.
            liveMode = false;
            TunerLadder resetTuner = tunerState;
            resetTuner.level = 0;
            resetTuner.clean = 0;
            resetTuner.need = 10;
            prefs.edit().putLong("started", System.currentTimeMillis()).apply();
            saveTunerState(context);
            applyTunerInterval();
            EventLog.log(8, context, "tuner_start",
                    freshInstall ? "fresh install: tuner in shadow, reader keeps the fixed 50 ms"
                    : "existing install: tuner in shadow, reader keeps the fixed 50 ms");
        }
        // Runs on every first load, not only on first start, so lookMs matches the mode that was
        // just read.
        applyTunerInterval();
    }

    /**
     * Samples the current speed and runs it through the hysteresis, so each call can advance the
     * moving state.
     */
    public synchronized boolean isMoving() {
        return updateMoving(currentSpeed(), System.currentTimeMillis());
    }

    /**
     * Moving means driving. A fix up to 10 s old that does not show movement means not driving.
     * With no fix or an older one, the decision falls to CommonHelpers.isDrivingFallback.
     */
    public boolean isDriving(Context context) {
        if (isMoving()) {
            return true;
        }
        Location location = CrowUtils.lastLocation;
        Long fixNanos;
        if (location != null) {
            fixNanos = location.getElapsedRealtimeNanos();
        } else {
            fixNanos = null;
        }
        long nowNanos = SystemClock.elapsedRealtimeNanos();
        if (fixNanos != null) {
            long ageMs = (nowNanos - fixNanos) / 1000000L;
            // A fresh fix that shows no movement means not driving.
            if (0L <= ageMs && ageMs < 10001L) {
                return false;
            }
        }
        return CommonHelpers.isDrivingFallback(context);
    }

    /**
     * Steps the ladder back and republishes the interval only if backOff reports a change. The
     * state is saved every time, so counter changes made by backOff are persisted too.
     */
    public synchronized void onTunerBackoff(Context context, String reason) {
        loadTuner(context);
        String change = tunerState.backOff();
        if (change != null) {
            applyTunerInterval();
            EventLog.log(8, context, "tuner_backoff", change + ": " + reason + " (live=" + liveMode + ")");
        }
        saveTunerState(context);
    }

    /**
     * Records a clean run on the ladder. If that moves the level, it republishes lookMs and logs
     * the change with the panel time. The state is saved on every call.
     */
    public synchronized void onTunerStep(Context context, long panelMs) {
        loadTuner(context);
        String change = tunerState.onCleanRun();
        if (change != null) {
            applyTunerInterval();
            EventLog.log(8, context, "tuner_step", change + " (live=" + liveMode + ", panel " + panelMs + "ms)");
        }
        saveTunerState(context);
    }
}
