/*
 * Keeps the device's account state in the "crow_settings" preferences and decides when to
 * register, re-register or drop an account with the backend through CrowClient. ensureAccount runs
 * the main chain. getOrRegisterAccount returns the saved code or else registers, first through a
 * referral found on the clipboard and then plainly. Next, restoreSettings imports a server-side
 * settings backup while a pending flag is set, and the refer QR is ensured. healAccount reacts to
 * a classified error by dropping an unknown account and re-registering, with at most one
 * successful re-registration per calendar day. Static volatile fields carry the clipboard referral
 * and flags between threads, and a single-thread scheduler runs the delayed refresh.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.melnovio.crow.MainActivity;

import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Almost everything here is static and is reached through the class. The three instance methods
 * are called on INSTANCE; the two synchronized ones share INSTANCE's monitor, while
 * scheduleRefresh uses the separate lock object.
 */
public final class AccountManager {

    public static final AccountManager INSTANCE = new AccountManager();
    public static final Object lock = new Object();
    /**
     * It has a single thread, so refresh tasks queued by scheduleRefresh never run at the same
     * time as each other.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Guarded by lock and replaced on each scheduleRefresh call; it holds the most recently
     * scheduled task.
     */
    public static ScheduledFuture refreshTask;
    /**
     * Raw clipboard text captured by checkClipboard and not yet parsed. getOrRegisterAccount reads
     * it and clears it after a successful referral registration.
     */
    public static volatile String clipboardReferral;
    /**
     * Set after the first checkClipboard call even when an account already exists, so the
     * clipboard is read there at most once per process.
     */
    public static volatile boolean clipboardChecked;
    /**
     * Set only when restoreSettings imported at least one setting; nothing in this class resets
     * it.
     */
    public static volatile boolean settingsRestored;

    /**
     * Replaces the saved code with tokenCode only if an account is already saved and tokenCode is
     * longer than two characters, starts with "T1", has no '-' and differs from the saved value.
     * Example: saved "A1" with token "T1xyz" is replaced; token "T1-xyz" is ignored. A logging
     * failure is swallowed, so the stored swap stands.
     */
    public static void adoptAccountCode(Context ctx, String tokenCode) {
        // A null token throws NullPointerException here, before any preference is read.
        tokenCode.getClass();
        String savedCode = savedAccountCode(ctx);
        if (savedCode != null
                && tokenCode.length() > 2 && tokenCode.startsWith("T1")
                && !StringUtils.contains(tokenCode, '-')
                && !tokenCode.equals(savedCode)) {
            ctx.getSharedPreferences("crow_settings", 0).edit()
                    .putString("mst_account_code", tokenCode).apply();
            try {
                DbLog.logEventWithDefaults(8, ctx, "account_token_adopted", "plain code swapped for its sealed token");
            } catch (Throwable throwable) {}
        }
    }

    /**
     * Stores the balance as a float together with its date string, then passes balance, access
     * token and grace value to ParcelWriter. The float cast keeps about seven significant digits,
     * so cachedBalance can return a slightly different double than the one given here.
     */
    public static void cacheBalance(Context ctx, String date, double balance) {
        ctx.getClass();
        ctx.getSharedPreferences("crow_settings", 0).edit()
                .putString("mst_balance_cache_date", date)
                .putFloat("mst_balance_cache", (float) balance)
                .apply();
        CrowClient client = CrowClient.INSTANCE;
        String accessToken = client.getAccessToken();
        // An empty access token is passed on as null.
        ParcelWriter.updateAccessState(ctx, balance, accessToken.length() == 0 ? null : accessToken, client.getGraceLeft());
    }

    /**
     * Each value is written only when non-null, in its own edit, so a null argument leaves the
     * previously cached value in place.
     */
    public static void cacheUpdateInfo(Context ctx, Integer latestVersion, String updateUrl) {
        if (latestVersion != null) {
            ctx.getSharedPreferences("crow_settings", 0).edit()
                    .putInt("mst_latest_version", latestVersion).apply();
        }
        if (updateUrl != null) {
            ctx.getSharedPreferences("crow_settings", 0).edit()
                    .putString("mst_update_url", updateUrl).apply();
        }
    }

    /**
     * Day count and fetch time go into a single edit, so both change together.
     */
    public static void savePendingDays(Context ctx, int days, long fetchedAtMs) {
        ctx.getSharedPreferences("crow_settings", 0).edit()
                .putInt("mst_pending_days", days)
                .putLong("mst_pending_fetched_ms", fetchedAtMs)
                .apply();
    }

    public static void saveVestedReferrals(Context ctx, int vested) {
        ctx.getSharedPreferences("crow_settings", 0).edit()
                .putInt("mst_vested_referrals", vested).apply();
    }

    /**
     * Returns null when no balance was ever cached or it was removed by dropUnknownAccount or
     * reregisterAccount. Otherwise it returns the stored float widened to double.
     */
    public static Double cachedBalance(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("crow_settings", 0);
        if (sp.contains("mst_balance_cache")) {
            return (double) sp.getFloat("mst_balance_cache", 0f);
        }
        return null;
    }

    // First 16 hex characters of the SHA-256 of the Android ID.
    public static String deviceIdHash(Context ctx) {
        // Any exception, including a missing SHA-256 provider, leaves through rethrow with its
        // original type, even though this method declares no checked exceptions.
        try {
            ctx.getClass();
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
            // A missing Android ID is hashed as the empty string instead of failing, so every
            // device without one gets the same hash.
            String raw = androidId == null ? "" : androidId;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] rawBytes = raw.getBytes(CharsetHolder.charset);
            rawBytes.getClass();
            byte[] digestBytes = digest.digest(rawBytes);
            digestBytes.getClass();
            StringBuilder hex = new StringBuilder();
            Appendable sb = hex;
            sb.append("");
            int count = 0;
            for (byte b : digestBytes) {
                count++;
                if (count > 1) {
                    sb.append((CharSequence) "");
                }
                // %02x on a Byte adds 256 to negative values, so each byte becomes exactly two
                // lowercase hex digits. Example: -1 gives "ff". The 32 digest bytes make 64
                // characters, of which take keeps 16.
                sb.append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            sb.append("");
            String fullHex = hex.toString();
            return StringUtils.take(fullHex, 16);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Clears the saved code and cached balance only for a CodedException whose code is 404 and
     * whose message equals "unknown account"; any other throwable changes nothing. Apart from a
     * null argument, which throws before the try, every failure including logging is swallowed.
     */
    public static void dropUnknownAccount(Context ctx, Throwable thrown) {
        thrown.getClass();
        try {
            CodedException coded = thrown instanceof CodedException ? (CodedException) thrown : null;
            boolean match;
            if (coded == null) {
                match = false;
            } else {
                int code = coded.code;
                String message = coded.getMessage();
                match = code == 404 && Checks.areEqual(message, "unknown account");
            }
            if (match) {
                ctx.getSharedPreferences("crow_settings", 0).edit()
                        .remove("mst_account_code")
                        .remove("mst_balance_cache")
                        .remove("mst_balance_cache_date")
                        .apply();
                // With the code removed, the next getOrRegisterAccount call finds nothing saved
                // and registers again.
                DbLog.logEventWithDefaults(8, ctx, "account_unknown_on_server", "saved account code dropped; registering again");
            }
        } catch (Throwable throwable) {}
    }

    /**
     * Returns null when no account is saved; callers use that null as the signal to register.
     */
    public static String savedAccountCode(Context ctx) {
        ctx.getClass();
        return ctx.getSharedPreferences("crow_settings", 0).getString("mst_account_code", null);
    }

    /**
     * Reads the clipboard only while no account is saved and keeps the raw text for
     * getOrRegisterAccount. A failed read leaves the stored text null.
     */
    public static void checkClipboard(MainActivity activity) {
        if (clipboardChecked) {
            return;
        }
        if (savedAccountCode(activity) == null) {
            String clipText = null;
            try {
                Object service = activity.getSystemService("clipboard");
                service.getClass();
                ClipboardManager cm = (ClipboardManager) service;
                ClipData clip = cm.getPrimaryClip();
                if (clip != null) {
                    ClipData.Item first = clip.getItemAt(0);
                    if (first != null) {
                        CharSequence text = first.getText();
                        if (text != null) {
                            clipText = text.toString();
                        }
                    }
                }
            } catch (Throwable throwable) {}
            // Overwrites any earlier value, including with null when the clipboard had no text.
            clipboardReferral = clipText;
            try {
                DbLog.logEventWithDefaults(8, activity, "referral_clip",
                        parseReferral(clipboardReferral) != null
                                ? "referral found on the clipboard"
                                : "no referral on the clipboard");
            } catch (Throwable throwable2) {}
        }
        // Set whether or not the clipboard was read, so any later call returns at once.
        clipboardChecked = true;
    }

    /**
     * Returns the text after the "GIGUP_REF:" prefix, passed through StringUtils.trim. It returns
     * null for null input, for text without the prefix, and when nothing remains after trimming.
     * Example: "GIGUP_REF:ab12" gives "ab12", and "hello" gives null.
     */
    public static String parseReferral(String clip) {
        if (clip != null) {
            String prefixed = clip.startsWith("GIGUP_REF:") ? clip : null;
            if (prefixed != null) {
                String withoutPrefix = StringUtils.removePrefix(prefixed, "GIGUP_REF:");
                String trimmed = StringUtils.trim(withoutPrefix).toString();
                if (trimmed != null && trimmed.length() > 0) {
                    return trimmed;
                }
            }
        }
        return null;
    }

    /**
     * Tries in order: the saved code, then a referral scan, then a plain registration. Any failure
     * in the scan path, including no referral, falls through to the plain registration. Both store
     * the key the backend now holds.
     */
    public static String getOrRegisterAccount(Context ctx) {
        String existing = savedAccountCode(ctx);
        if (existing != null) {
            return existing;
        }
        // The same public key and device hash are sent by both the referral and the plain
        // registration paths.
        String p256Public = Checks.publicKey();
        String idHash = deviceIdHash(ctx);
        try {
            // Prefers the text captured by checkClipboard; the clipboard is read again here only
            // when that field is null.
            String refLink = clipboardReferral;
            String source;
            String accountCode;
            if (refLink == null) {
                Object svc = ctx.getSystemService("clipboard");
                svc.getClass();
                ClipboardManager cm = (ClipboardManager) svc;
                ClipData clip = cm.getPrimaryClip();
                if (clip != null) {
                    ClipData.Item first = clip.getItemAt(0);
                    if (first != null) {
                        CharSequence text = first.getText();
                        if (text != null) {
                            source = text.toString();
                        } else {
                            source = null;
                        }
                    } else {
                        source = null;
                    }
                } else {
                    source = null;
                }
                refLink = source;
            }
            String refCode = parseReferral(refLink);
            if (refCode == null) {
                // Thrown only to jump to the plain registration, since the catch below swallows
                // every throwable.
                throw new IllegalStateException();
            }
            accountCode = CrowClient.INSTANCE.submitScan(refCode, p256Public, idHash, Checks.appVersion(ctx));
            // A null code from submitScan throws here and also falls through to plain
            // registration.
            accountCode.getClass();
            // Saved before storeKey runs. If storeKey then throws, plain registration follows and
            // overwrites this code.
            ctx.getSharedPreferences("crow_settings", 0).edit()
                    .putString("mst_account_code", accountCode).apply();
            // On this path the stored key is the decoded public key that was sent with the scan;
            // plain registration stores the bytes returned by register instead.
            CrowClient.INSTANCE.storeKey(ctx, Base64.decode(p256Public, Base64.NO_WRAP));
            // Cleared so that a later registration does not reuse the same referral.
            clipboardReferral = null;
            try {
                DbLog.logEventWithDefaults(8, ctx, "referral_scan", "registered through /scan from the download page's referral");
            } catch (Throwable throwable) {}
            return accountCode;
        } catch (Throwable th) {
            // fall through to a plain registration
        }
        CrowClient client = CrowClient.INSTANCE;
        // Failures here are not caught and propagate to the caller.
        FileBlob reg = client.register(p256Public, idHash, Checks.appVersion(ctx));
        String code = reg.name;
        ctx.getSharedPreferences("crow_settings", 0).edit()
                .putString("mst_account_code", code).apply();
        client.storeKey(ctx, reg.data);
        return reg.name;
    }

    /**
     * Imports a settings backup only while "settings_restore_pending" is true and removes the flag
     * afterwards, even when the server has no backup. Any failure before the commit, including the
     * fetch, is logged and swallowed, and the flag then stays set so a later call tries again.
     */
    public static void restoreSettings(Context ctx, String accountCode) {
        int imported = 0;
        accountCode.getClass();
        try {
            Map<String, ?> all = ctx.getSharedPreferences("crow_settings", 0).getAll();
            all.getClass();
            // areEqual against Boolean true makes a missing flag, or one stored under another
            // type, return early.
            if (!Checks.areEqual(all.get("settings_restore_pending"), true)) {
                return;
            }
            Map renames = CrowClient.INSTANCE.fetchSettings(accountCode, deviceIdHash(ctx));
            SharedPreferences.Editor editor = ctx.getSharedPreferences("crow_settings", 0).edit();
            if (renames != null) {
                Iterator it = renames.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    String encoded = (String) entry.getValue();
                    // Only keys accepted by PreferenceCodec.isTransferable are copied, and
                    // imported counts only values written to the editor.
                    if (PreferenceCodec.isTransferable(key)) {
                        Object decoded = PreferenceCodec.decode(encoded);
                        if (decoded instanceof String) {
                            editor.putString(key, (String) decoded);
                        } else if (decoded instanceof Boolean) {
                            editor.putBoolean(key, ((Boolean) decoded).booleanValue());
                        } else if (decoded instanceof Integer) {
                            editor.putInt(key, ((Number) decoded).intValue());
                        } else if (decoded instanceof Long) {
                            editor.putLong(key, ((Number) decoded).longValue());
                        } else {
                            // For any other decoded type, null included, continue skips the entry
                            // without counting it.
                            if (!(decoded instanceof Float)) continue;
                            editor.putFloat(key, ((Number) decoded).floatValue());
                        }
                        imported++;
                    }
                }
            }
            Integer receivedMode = null;
            if (renames != null) {
                // pn_mode is read from the raw map whether or not isTransferable allowed it above.
                String rawMode = (String) renames.get("pn_mode");
                if (rawMode != null) {
                    Object modeObj = PreferenceCodec.decode(rawMode);
                    if (modeObj instanceof Integer) {
                        receivedMode = (Integer) modeObj;
                    }
                }
            }
            if (receivedMode != null) {
                int mode = receivedMode;
                // A restored mode of 0 or 1 is replaced with 4, and sounds_lost_note is set; any
                // other value is kept as imported. Example: a backup whose pn_mode decodes to 1
                // ends up stored as 4.
                if (mode == 0 || mode == 1) {
                    editor.putInt("pn_mode", 4).putBoolean("sounds_lost_note", true);
                }
            }
            // commit writes synchronously, so the imported values and the flag removal reach
            // storage before the event is logged.
            editor.remove("settings_restore_pending").commit();
            if (imported > 0) {
                // Stays false when the backup held nothing importable, even though the flag has
                // been cleared.
                settingsRestored = true;
            }
            DbLog.logEventWithDefaults(8, ctx, "settings_restore",
                    renames == null ? "no backup for this phone - defaults kept" : "restored " + imported + " settings");
        } catch (Throwable t) {
            try {
                DbLog.logEventWithDefaults(8, ctx, "settings_restore_failed", t.toString());
            } catch (Throwable throwable2) {}
        }
    }

    /**
     * Debounces refreshes. Each call cancels the pending task without interrupting one already
     * running and schedules a new BackgroundTask ten seconds out. Example: calls at 0 s and 4 s
     * leave a single task, which fires at 14 s.
     */
    public static void scheduleRefresh(Context ctx) {
        synchronized (lock) {
            // The application context, not the caller's, is handed to the delayed task, so a
            // short-lived activity is not held until it fires.
            Context appCtx = ctx.getApplicationContext();
            Future current = refreshTask;
            if (current != null) {
                current.cancel(false);
            }
            refreshTask = scheduler.schedule(new BackgroundTask(appCtx, 0), 10L, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns an empty string instead of null when nothing is stored.
     */
    public static String getTestimony(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("crow_settings", 0);
        String value = sp.getString("mst_testimony", "");
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Synchronized on INSTANCE, so two concurrent callers cannot both register; the second one
     * finds the code saved by the first. Registration errors propagate, while restoreSettings
     * swallows its own.
     */
    public final synchronized String ensureAccount(Context ctx) {
        String accountCode;
        accountCode = getOrRegisterAccount(ctx);
        restoreSettings(ctx, accountCode);
        AccessibilityUtils.referQr.ensureReferQr(ctx, accountCode);
        return accountCode;
    }

    /**
     * Returns the new code after a re-registration. It returns null when the status is NONE, when
     * a re-registration already succeeded today, or when anything fails; failures are only logged.
     */
    public final String healAccount(Context ctx, Throwable thrown) {
        thrown.getClass();
        try {
            KeyStatus status = CrowUtilsKt.classifyError(thrown);
            // dropUnknownAccount applies its own code and message test before clearing anything.
            // When it clears, reregisterAccount sees no old code, and the log reads "account
            // restored".
            if (status == KeyStatus.UNKNOWN_ACCOUNT) {
                dropUnknownAccount(ctx, thrown);
            }
            String today = LocalDate.now().toString();
            today.getClass();
            String lastHealed = ctx.getSharedPreferences("crow_settings", 0).getString("mst_heal_date", null);
            // mst_heal_date is written only after reregisterAccount returns. A failed attempt
            // therefore leaves the date unchanged and can be retried the same day.
            if (status != KeyStatus.NONE && !Checks.areEqual(lastHealed, today)) {
                String oldCode = savedAccountCode(ctx);
                String code = reregisterAccount(ctx);
                ctx.getSharedPreferences("crow_settings", 0).edit().putString("mst_heal_date", today).apply();
                try {
                    DbLog.logEventWithDefaults(8, ctx, "account_reregistered",
                            "after " + status.name().toLowerCase(Locale.ROOT) + ": "
                                    + (oldCode == null
                                    ? "account restored"
                                    : oldCode.equals(code) ? "same account, key sent again" : "server returned a different account"));
                } catch (Throwable throwable) {}
                return code;
            }
            return null;
        } catch (Throwable throwable2) {
            try {
                DbLog.logEventWithDefaults(8, ctx, "account_reregister_failed", throwable2.toString());
                return null;
            } catch (Throwable throwable3) {
                return null;
            }
        }
    }

    /**
     * Always registers anew, even when a code is saved, and saves the returned code before
     * storeKey runs. The cached balance is cleared only when the server returns a code different
     * from the old one. Failures from register or storeKey propagate.
     */
    public final synchronized String reregisterAccount(Context ctx) {
        String oldCode = savedAccountCode(ctx);
        String p256Public = Checks.publicKey();
        String idHash = deviceIdHash(ctx);
        CrowClient client = CrowClient.INSTANCE;
        FileBlob reg = client.register(p256Public, idHash, Checks.appVersion(ctx));
        String code = reg.name;
        ctx.getSharedPreferences("crow_settings", 0).edit()
                .putString("mst_account_code", code).apply();
        client.storeKey(ctx, reg.data);
        String newCode = reg.name;
        if (!newCode.equals(oldCode)) {
            ctx.getSharedPreferences("crow_settings", 0).edit()
                    .remove("mst_balance_cache")
                    .remove("mst_balance_cache_date")
                    .apply();
        }
        return newCode;
    }

    /**
     * The cast to the erased type parameter is never checked, so any throwable, checked or not,
     * leaves the caller undeclared. The RuntimeException return type lets callers write throw
     * rethrow(...) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
