/*
 * Runnable that does one of seven jobs chosen by kind, casting target, data and extra to the types
 * that job uses. Kind 2 sends a support reply through CrowClient and posts kind 1 to the UI thread
 * with the outcome. Kind 0 applies a balance refresh to the main screen, kind 3 shows the results
 * panel, kind 4 handles a recovery answer and kind 5 logs a setting change. Any other kind builds
 * the voice picker in settings. A cast throws ClassCastException when the objects don't match the
 * kind.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.crow.MainActivity;
import com.melnovio.crow.MessagesActivity;
import com.melnovio.crow.R;
import com.melnovio.crow.SettingsActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object data;
    public final Object extra;

    /**
     * Argument order must match the chosen case's casts; for kind 1 that is an EditText, then a
     * ResultCode, then a MessagesActivity.
     */
    public UiTask(Object target, Object data, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                BalanceInfo balanceInfo = (BalanceInfo) this.data;
                ValueBox queryResult = (ValueBox) this.extra;
                // Cleared whether or not the refresh succeeded.
                mainActivity.refreshing = false;
                // A null result means the query failed, and the error is then read from
                // queryResult.
                if (balanceInfo != null) {
                    // The ISO local date string keys the cached balance.
                    String nowString = LocalDate.now().toString();
                    nowString.getClass();
                    AccountManager.cacheBalance(mainActivity, nowString, balanceInfo.balance);
                    AccountManager.savePendingDays(mainActivity, balanceInfo.pendingDays, System.currentTimeMillis());
                    AccountManager.cacheUpdateInfo(mainActivity, balanceInfo.latestVersion, balanceInfo.updateUrl);
                    AccountManager.saveVestedReferrals(mainActivity, balanceInfo.vestedReferrals);
                    CrowClient client = CrowClient.INSTANCE;
                    String statusLabel = client.statusLabel();
                    // An empty label is stored as null
                    CrowUtils.saveBalanceSnapshot(mainActivity, balanceInfo.balance, statusLabel.length() == 0 ? null : statusLabel, client.statusDetail());
                    CrowUtils.saveRecoveryState(mainActivity, balanceInfo.warnId, balanceInfo.warnDue, balanceInfo.warnSentAt, balanceInfo.warnNoticed);
                    // Floor, not truncation: 12.7 gives 12 and -0.5 gives -1.
                    mainActivity.wholeBalance = (int) Math.floor(balanceInfo.balance);
                    // checkRecovery runs after the recovery state from this same result has been
                    // saved.
                    AccessibilityUtils.checkRecovery(mainActivity);
                } else {
                    Object obj = queryResult.value;
                    // A CodedException suggests retrying later. Any other error, or none at all,
                    // is reported as no signal.
                    Toast.makeText(mainActivity, (Throwable) obj instanceof CodedException ? "Couldn't update - try again later" : "Couldn't update - no signal", 0).show();
                }
                // Views refresh in both branches.
                mainActivity.refreshViews();
                return;
            case 1:
                EditText editText = (EditText) this.target;
                ResultCode resultCode = (ResultCode) this.data;
                MessagesActivity messagesActivity = (MessagesActivity) this.extra;
                // The input is re-enabled before the outcome is examined, whatever that outcome
                // is.
                editText.setEnabled(true);
                int ordinal = resultCode.ordinal();
                // Ordinal 0 clears the box and reloads the thread, 1 shows the daily-limit message
                // and 2 shows the send failure. Any other ordinal throws.
                if (ordinal == 0) {
                    editText.setText("");
                    messagesActivity.refreshThread();
                    return;
                } else if (ordinal == 1) {
                    Toast.makeText(messagesActivity, "Daily message limit, Continue tomorrow", 1).show();
                    return;
                } else if (ordinal != 2) {
                    throw new ExhaustiveException();
                } else {
                    Toast.makeText(messagesActivity, "Couldn't send it - check your signal and try again.", 1).show();
                    return;
                }
            case 2:
                // Starts as FAILED, so a missing account code, blank text or a thrown send all
                // report failure.
                ResultCode sendSupportReply = ResultCode.FAILED;
                MessagesActivity messagesActivity2 = (MessagesActivity) this.target;
                String trimmedText = (String) this.data;
                EditText editText2 = (EditText) this.extra;
                trimmedText.getClass();
                Context applicationContext = messagesActivity2.getApplicationContext();
                applicationContext.getClass();
                String savedAccountCode = AccountManager.savedAccountCode(applicationContext);
                send:
                if (savedAccountCode != null) {
                    // The text is trimmed, then passed to StringUtils.truncate with 1000. If
                    // nothing is left, no request is made.
                    String truncate = StringUtils.truncate(StringUtils.trim(trimmedText).toString(), 1000);
                    if (truncate.length() != 0) {
                        JSONObject response;
                        try {
                            // This case never touches views; the result reaches the UI thread
                            // through runOnUiThread below.
                            response = CrowClient.INSTANCE.sendSupportReply(savedAccountCode, truncate);
                        } catch (Throwable unused) {
                            // Leaves the labeled block with the result still FAILED.
                            break send;
                        }
                        sendSupportReply = MessageSender.resultFromResponse(response);
                        // Only an OK result is stored through MessageSender.storeMessage.
                        if (sendSupportReply == ResultCode.OK) {
                            MessageSender.storeMessage(applicationContext, truncate);
                        }
                    }
                }
                // Posts kind 1 with the objects in the order that case casts them.
                messagesActivity2.runOnUiThread(new UiTask(editText2, sendSupportReply, messagesActivity2, 1));
                return;
            case 3:
                FeatureFlags flags = (FeatureFlags) this.target;
                ResultsOverlay resultsOverlay = (ResultsOverlay) this.data;
                // The overlay's service supplies the context for both the badge and the error log.
                Context context = resultsOverlay.service;
                RunMode mode = (RunMode) this.extra;
                try {
                    // Any failure while building or showing the panel is caught and logged instead
                    // of propagating.
                    resultsOverlay.showPanel(CardViews.makeUnreadableBadge(context, flags), flags, null);
                } catch (Throwable th) {
                    Context applicationContext2 = context.getApplicationContext();
                    applicationContext2.getClass();
                    // The logged message is the exception text passed to truncate with 150.
                    CrowDatabase.logEvent(applicationContext2, "panel_show_error", StringUtils.truncate(th.toString(), 150), mode);
                }
                return;
            case 4:
                ValuePair result = (ValuePair) this.target;
                Activity activity = (Activity) this.data;
                String code = (String) this.extra;
                // Cleared on every answer, pairing with the flag that is set when the check-code
                // prompt opens.
                AccessibilityUtils.dialogShowing = false;
                if (result == null) {
                    // A null result means no reply arrived.
                    Toast.makeText(activity, "Couldn't reach GigUP - check your internet connection and try again.", 1).show();
                } else {
                    activity.getClass();
                    try {
                        // The stored warning id and due time are dropped once any reply arrives,
                        // and storage errors are ignored.
                        activity.getApplicationContext().getSharedPreferences("crow_recovery", 0).edit().remove("warn_id").remove("warn_due").apply();
                    } catch (Throwable unused2) {
                    }
                    // Logs the submitted code and the returned status as "code -> status".
                    CrowDatabase.logEventWithDefaults(8, activity, "recovery_answered", code + " -> " + ((String) result.first));
                    Object obj2;
                    // A stopped status counts only when a new code is in second; without one it
                    // falls to the later checks.
                    if (Strings.matches(result.first, "stopped") && (obj2 = result.second) != null) {
                        // The new code is stored before it is shown.
                        CrowUtils.storeRecoveryCode(activity, (String) obj2);
                        Object obj3 = result.second;
                        obj3.getClass();
                        AccessibilityUtils.showRecoveryCodeDialog$unnamed(activity, (String) obj3, true, "Move stopped. This phone keeps the account. Your old code no longer works - here is your new one.");
                    } else if (Strings.matches(result.first, "moved")) {
                        try {
                            // The moved state is written to crow_access before the confirmation
                            // dialog appears.
                            activity.getApplicationContext().getSharedPreferences("crow_access", 0).edit().putString("state", "moved").apply();
                        } catch (Throwable unused3) {
                        }
                        DialogBuilder dialogBuilder2 = new DialogBuilder(activity);
                        dialogBuilder2.message = "Moved. GigUP now works on the new phone.";
                        dialogBuilder2.setPositiveButton("OK", null);
                        dialogBuilder2.show();
                    } else {
                        // Any other status reruns the recovery check.
                        AccessibilityUtils.checkRecovery(activity);
                    }
                }
                return;
            case 5:
                String key = (String) this.target;
                Context context2 = (Context) this.data;
                String shown = (String) this.extra;
                // The key leaves pendingTasks before logging, so it is removed even if logging
                // throws.
                DelayedTaskScheduler.pendingTasks.remove(key);
                try {
                    context2.getClass();
                    // Logs key=shown, and any error is swallowed.
                    CrowDatabase.logEventWithDefaults(8, context2, "setting_change", key + "=" + shown);
                    return;
                } catch (Throwable unused4) {
                    return;
                }
            default:
                LinearLayout voiceListContainer = (LinearLayout) this.target;
                List<EngineChoice> engines = (List) this.data;
                SettingsActivity settingsActivity = (SettingsActivity) this.extra;
                voiceListContainer.removeAllViews();
                // With no engines, only a note is shown and no picker is built.
                if (engines.isEmpty()) {
                    voiceListContainer.addView(settingsActivity.makeNote("No voice list available from this phone's speech engine right now."));
                    return;
                }
                Collection noneEntry = (Collection) MathUtil.singletonCollection("Phone default (your own TTS setting)");
                ArrayList voiceNames = new ArrayList(IterableUtils.sizeOrDefault(engines));
                for (EngineChoice c : engines) {
                    voiceNames.add(LocaleUtils.getLocaleDisplayName(c.tag));
                }
                // labels holds the phone-default entry first, then one display name per engine in
                // list order.
                List labels = ListUtils.concatLists(noneEntry, voiceNames);
                int selected = 0;
                // A null saved locale leaves selected at 0, the phone default.
                String savedBcp47 = SettingsStore.getTtsLocale(settingsActivity);
                if (savedBcp47 != null) {
                    // Only the language and country of the saved tag are kept: en-GB-oxendict is
                    // rebuilt by buildLocaleTag from en and GB, so script and variant never affect
                    // the match.
                    Locale savedLocale = Locale.forLanguageTag(savedBcp47);
                    savedLocale.getClass();
                    String safeLanguage = savedLocale.getLanguage();
                    safeLanguage.getClass();
                    String safeCountry = savedLocale.getCountry();
                    safeCountry.getClass();
                    String savedTag = LocaleUtils.buildLocaleTag(safeLanguage, safeCountry);
                    Iterator<EngineChoice> iterator = engines.iterator();
                    int foundIndex = 0;
                    // Linear search for the first engine whose tag equals savedTag, so foundIndex
                    // ends at its position or at -1. If engines 0 and 1 don't match and engine 2
                    // does, foundIndex is 2 and selected becomes 3.
                    while (true) {
                        if (!iterator.hasNext()) {
                            foundIndex = -1;
                            break;
                        } else if (iterator.next().tag.equals(savedTag)) {
                            break;
                        } else {
                            foundIndex++;
                        }
                    }
                    // Entry 0 is the phone default, so engine entries are shifted by one
                    if (foundIndex >= 0) {
                        selected = foundIndex + 1;
                    } else {
                        selected = 0;
                    }
                }
                // Shared by the download row, the settings callback and updateVoiceStatus, and
                // seeded with the current selection.
                MutableCount voiceStatusHolder = new MutableCount();
                voiceStatusHolder.value = selected;
                TextView voiceStatusLabel = settingsActivity.makeNote("");
                TextView voiceDebugLabel = settingsActivity.makeNote("");
                voiceDebugLabel.setTextColor(-4645860);
                // The download row's action gets the engines and the shared status counter.
                LinearLayout allVoicesRowHolder = AccessibilityUtils.makeNavRow(settingsActivity, "Download voices", new TaskAction(settingsActivity, engines, voiceStatusHolder, 2));
                // Static listener: building this picker replaces any error listener set earlier
                // and sends errors to this screen's debug label.
                TtsManager.errorListener = new TaskAction(settingsActivity, voiceDebugLabel, allVoicesRowHolder, 3);
                SettingsCallback uiTask = new SettingsCallback(engines, settingsActivity, voiceStatusHolder, voiceStatusLabel, voiceDebugLabel, allVoicesRowHolder);
                LinearLayout panel = new LinearLayout(settingsActivity);
                panel.setOrientation(1);
                // A counter separate from voiceStatusHolder, also seeded with selected, used by
                // the picker's callback.
                MutableCount selected2 = new MutableCount();
                selected2.value = selected;
                ValueBox stateBox = new ValueBox();
                // The box exists before the view so that the callback given to the view's
                // constructor can reach it, and it is filled right after.
                ValueBox field = new ValueBox();
                TextView pickerView = new LetterEditText(settingsActivity, new PayTestCallback(labels, selected2, stateBox, uiTask, field));
                field.value = pickerView;
                pickerView.setTextSize(16.0f);
                Object t = field.value;
                if (t == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                ((LetterEditText) t).setSingleLine(true);
                Object t2 = field.value;
                if (t2 == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                ((LetterEditText) t2).setInputType(524433);
                Object t3 = field.value;
                if (t3 == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                // The regular font is loaded once and cached
                Typeface regularFont = FontCache.regular;
                if (regularFont == null) {
                    regularFont = settingsActivity.getResources().getFont(R.font.roboto_regular);
                    regularFont.getClass();
                    FontCache.regular = regularFont;
                }
                ((LetterEditText) t3).setTypeface(regularFont);
                Object t4 = field.value;
                if (t4 == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                ((LetterEditText) t4).setCursorVisible(false);
                Object t5 = field.value;
                if (t5 == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                View backgroundTarget = (LetterEditText) t5;
                // The stroke is 1 dp truncated to whole pixels and the radius is 12 dp. Density
                // 2.0 gives 2 px and 24 px, and density 1.5 gives 1 px and 18 px.
                float density = settingsActivity.getResources().getDisplayMetrics().density;
                GradientDrawable border = new GradientDrawable();
                border.setColor(-1);
                border.setStroke((int) (1.0f * density), ThemeRegistry.current.borderColor);
                border.setCornerRadius(density * 12.0f);
                backgroundTarget.setBackground(border);
                Object t6 = field.value;
                if (t6 == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                ((LetterEditText) t6).setPadding((int) (settingsActivity.dp() * 12.0f), (int) (settingsActivity.dp() * 12.0f), (int) (settingsActivity.dp() * 12.0f), (int) (settingsActivity.dp() * 12.0f));
                Object t7 = field.value;
                if (t7 == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                ((LetterEditText) t7).setTextSize(14.0f);
                Object t8 = field.value;
                if (t8 == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                ((LetterEditText) t8).setText((CharSequence) labels.get(selected2.value));
                Object t9 = field.value;
                if (t9 == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                panel.addView((LetterEditText) t9, new LinearLayout.LayoutParams(-1, -2));
                // Children are added in this order: picker, status label, debug label, download
                // row.
                voiceListContainer.addView(panel);
                voiceListContainer.addView(voiceStatusLabel);
                voiceListContainer.addView(voiceDebugLabel);
                voiceListContainer.addView(allVoicesRowHolder);
                // Fills the status and debug labels for the initial selection right away.
                SettingsActivity.updateVoiceStatus(voiceStatusHolder, engines, voiceStatusLabel, voiceDebugLabel, allVoicesRowHolder, selected);
                return;
        }
    }
}
