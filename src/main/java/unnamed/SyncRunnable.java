/*
 * A single Runnable that does one of fourteen numbered jobs or a default job, picked by mode,
 * casting arg1 and arg2 to the types that job expects; a mismatch throws ClassCastException when
 * it runs. Most jobs do blocking work off the UI thread and hand results back through
 * runOnUiThread or posted tasks. Most catch every Throwable, so a failing step is logged or
 * skipped. Modes 0 and 10 loop, and mode 10 never returns, so both hold their thread.
 */
package unnamed;

import android.content.Context;
import android.media.AudioTrack;
import android.os.StatFs;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnovio.crow.AudioKeepAlive;
import com.melnovio.crow.CrowAccessibilityService;
import com.melnovio.crow.DestinationActivity;
import com.melnovio.crow.HelpActivity;
import com.melnovio.crow.MainActivity;
import com.melnovio.crow.SettingsActivity;
import com.melnovio.crow.TestActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class SyncRunnable implements Runnable {
    /**
     * Chooses the job in run; what arg1 and arg2 hold depends on it, and mode 4 takes the date
     * first and the service second.
     */
    public final int mode;
    public final Object arg1;
    public final Object arg2;

    public SyncRunnable(Object first, Object second, int mode) {
        this.mode = mode;
        this.arg1 = first;
        this.arg2 = second;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AudioKeepAlive audioKeepAlive = (AudioKeepAlive) this.arg1;
                short[] samples = (short[]) this.arg2;
                try {
                    // Writes the same sample buffer over and over while the playing flag stays
                    // set; a null track ends the loop quietly, while a write error is logged once
                    // and also ends it.
                    while (audioKeepAlive.playing) {
                        AudioTrack audioTrack = audioKeepAlive.audioTrack;
                        if (audioTrack == null) {
                            return;
                        }
                        audioTrack.write(samples, 0, samples.length);
                    }
                } catch (Throwable error) {
                    DbLog.logEventWithDefaults(8, audioKeepAlive, "audio_keepalive_write_error", error.toString());
                }
                return;
            }
            case 1: {
                CrowAccessibilityService service = (CrowAccessibilityService) this.arg1;
                List apps = (List) this.arg2;
                Context applicationContext = service.getApplicationContext();
                long startMillis = System.currentTimeMillis();
                boolean reached = false;
                try {
                    // Each step has its own catch, so one failing app or sync step does not stop
                    // the rest.
                    for (String app : (List<String>) apps) {
                        try {
                            service.syncRegex(applicationContext, app);
                        } catch (Throwable ignored) {
                        }
                    }
                    try {
                        service.syncCurrency();
                    } catch (Throwable ignored) {
                    }
                    try {
                        service.syncReadApps(applicationContext);
                    } catch (Throwable ignored) {
                    }
                    // reached is true only when syncDictionary returns true; any throw that
                    // escapes this block leaves it false.
                    reached = service.syncDictionary(applicationContext);
                } catch (Throwable ignored) {
                }
                // Both of these run whatever happened above.
                try {
                    CrowAccessibilityService.syncHealth(applicationContext);
                } catch (Throwable ignored) {
                }
                try {
                    SyncScheduler.schedule(applicationContext);
                } catch (Throwable ignored) {
                }
                // The flag asks for another sync, and the log line then reports the server as not
                // reached.
                if (!reached) {
                    service.refreshNeeded = true;
                }
                CrowClient client = CrowClient.INSTANCE;
                // The signed and header counts are the client's totals since start, not this run's
                // alone.
                service.logStatus("sync_done", "country=" + service.country + " apps=" + apps.size() + " server=" + (reached ? "reached" : "NOT reached, will retry") + " tookMs=" + (System.currentTimeMillis() - startMillis) + " signed=" + client.getSignedCount() + '/' + client.getHeaderCount() + " since start");
                return;
            }
            case 2: {
                Context service = (CrowAccessibilityService) this.arg1;
                Integer slot = (Integer) this.arg2;
                try {
                    OfferSoundPlayer offerSoundPlayer = OfferSoundPlayer.INSTANCE;
                    Context applicationContext = service.getApplicationContext();
                    // Playback failures are swallowed.
                    offerSoundPlayer.playSlot(applicationContext, slot);
                } catch (Throwable ignored) {
                }
                return;
            }
            case 3: {
                CrowAccessibilityService service = (CrowAccessibilityService) this.arg1;
                RideVerdict configHolder = (RideVerdict) this.arg2;
                try {
                    Context applicationContext = service.getApplicationContext();
                    String spokenText = TtsManager.buildSpokenText(applicationContext, configHolder);
                    // A null text means nothing is spoken for this verdict.
                    if (spokenText != null) {
                        Context speakContext = service.getApplicationContext();
                        TtsManager.speak(speakContext, spokenText, "offer", false, new DispatchTask(service, configHolder, 0), 24);
                    }
                } catch (Throwable error) {
                    String message = error.toString();
                    // The error text is cut to its first 100 chars before reporting; shorter
                    // messages are kept whole.
                    String shortMessage = message.substring(0, Math.min(message.length(), 100));
                    service.reportError("speak_error", shortMessage);
                }
                return;
            }
            case 4: {
                // The argument order is reversed here: date first, service second.
                String date = (String) this.arg1;
                CrowAccessibilityService service = (CrowAccessibilityService) this.arg2;
                try {
                    Context applicationContext = service.getApplicationContext();
                    // Reads the last date that was reported or accepted, and the epoch-ms retry
                    // time written further down.
                    String lastReportDate = applicationContext.getSharedPreferences("crow_settings", 0).getString("mst_last_usage_report_date", null);
                    long now = System.currentTimeMillis();
                    Context settingsContext = service.getApplicationContext();
                    long askAgainMs = settingsContext.getSharedPreferences("crow_settings", 0).getLong("mst_usage_ask_again_ms", 0L);
                    // Report unless already done for this date or a retry is due within the next 12 hours.
                    boolean shouldReport = !AppUtils.areEqual(lastReportDate, date)
                            && !(now < askAgainMs && askAgainMs - now <= 43200000L);
                    // E.g. with askAgainMs one hour ahead the request is skipped, while 20 hours
                    // ahead, beyond the 12-hour window, or already past lets it go ahead.
                    if (shouldReport) {
                        String accountCode = AccountManager.savedAccountCode(service.getApplicationContext());
                        // With no saved code, a new account is registered so the report can still
                        // go out, and that is logged.
                        if (accountCode == null) {
                            AccountManager manager = AccountManager.INSTANCE;
                            accountCode = manager.reregisterAccount(service.getApplicationContext());
                            Context logContext = service.getApplicationContext();
                            DbLog.logEventWithDefaults(8, logContext, "account_registered_by_service", "no account code on this phone; registered while driving");
                        }
                        UsageResult usage;
                        try {
                            usage = CrowClient.INSTANCE.fetchUsage(accountCode, date);
                        } catch (Throwable error) {
                            // Only one retry, with the healed code; a null code rethrows, so the
                            // outer catch logs usage_report_error.
                            AccountManager manager = AccountManager.INSTANCE;
                            String healedCode = manager.healAccount(service.getApplicationContext(), error);
                            if (healedCode == null) {
                                throw error;
                            }
                            usage = CrowClient.INSTANCE.fetchUsage(healedCode, date);
                        }
                        // Storing the date makes later runs for the same date skip the request.
                        if (usage.reported || usage.accepted) {
                            Context reportContext = service.getApplicationContext();
                            reportContext.getSharedPreferences("crow_settings", 0).edit().putString("mst_last_usage_report_date", date).apply();
                        } else {
                            Context retryContext = service.getApplicationContext();
                            long retryNow = System.currentTimeMillis();
                            int retry = usage.retrySeconds;
                            // A retrySeconds of 0 or less waits 3600 s, otherwise it is clamped to
                            // 60..43200 s; e.g. 30 gives now + 60000 ms and 90000 gives now +
                            // 43200000 ms.
                            long askAgainAt = (retry <= 0 ? 3600 : MathUtils.clamp(retry, 60, 43200)) * 1000L + retryNow;
                            retryContext.getSharedPreferences("crow_settings", 0).edit().putLong("mst_usage_ask_again_ms", askAgainAt).apply();
                        }
                        Context balanceContext = service.getApplicationContext();
                        // The balance is cached whether or not the report was accepted.
                        AccountManager.cacheBalance(balanceContext, date, usage.balance);
                    }
                } catch (Throwable error) {
                    Context logContext = service.getApplicationContext();
                    DbLog.logEventWithDefaults(8, logContext, "usage_report_error", error.toString());
                }
                return;
            }
            case 5: {
                GpsFix gpsFix = (GpsFix) this.arg1;
                DestinationActivity destinationActivity = (DestinationActivity) this.arg2;
                if (gpsFix != null) {
                    // Only a fix 0 to 120000 ms old counts; a timestamp ahead of the clock gives a
                    // negative age and is treated like a missing fix.
                    long age = System.currentTimeMillis() - gpsFix.timestamp;
                    if (0L <= age && age <= 120000L) {
                        CrowUtilsKt.saveDestination(destinationActivity, new Coordinates(gpsFix.latitude, gpsFix.longitude, "Driver Choice", "where you are now"), false);
                        Toast.makeText(destinationActivity, "Destination set: Driver Choice", 0).show();
                        // The activity closes only on success; otherwise it stays open under the
                        // long toast.
                        destinationActivity.finish();
                        return;
                    }
                }
                Toast.makeText(destinationActivity, "No location yet - try again in a moment", 1).show();
                return;
            }
            case 6: {
                HelpActivity helpActivity = (HelpActivity) this.arg1;
                String text = (String) this.arg2;
                boolean sent = false;
                try {
                    String savedAccountCode = AccountManager.savedAccountCode(helpActivity);
                    if (savedAccountCode == null) {
                        // Thrown only to reach the catch below, which leaves sent false.
                        throw new IllegalStateException("no account");
                    }
                    // A throw from reportIssue also leaves sent false.
                    sent = CrowClient.INSTANCE.reportIssue(savedAccountCode, text, CurrencyRepository.buildDeviceInfo(helpActivity), 656);
                } catch (Throwable ignored) {
                }
                if (sent) {
                    Context applicationContext = helpActivity.getApplicationContext();
                    String normalized = StringUtils.normalize(text).toString();
                    // Stored text is capped at 1000 chars after normalizing, and awaiting_ms
                    // records when the message was sent.
                    String shortText = normalized.substring(0, Math.min(1000, normalized.length()));
                    MessageSender.storeMessage(applicationContext, shortText);
                    helpActivity.getApplicationContext().getSharedPreferences("crow_messages", 0).edit().putLong("awaiting_ms", System.currentTimeMillis()).apply();
                }
                // The UI hears the result in both cases.
                helpActivity.runOnUiThread(new SendResultTask(helpActivity, sent));
                return;
            }
            case 7: {
                MainActivity mainActivity = (MainActivity) this.arg1;
                Button button = (Button) this.arg2;
                // The network check runs on this thread; only the button update goes to the UI
                // thread.
                boolean reachable = CrowClient.isReachableDefault$default(CrowClient.INSTANCE, 0L, 1, null);
                mainActivity.runOnUiThread(new UpdateCheckTask(button, mainActivity, reachable));
                return;
            }
            case 8: {
                MainActivity mainActivity = (MainActivity) this.arg1;
                CompassView compassView = (CompassView) this.arg2;
                mainActivity.applyCompass(compassView);
                return;
            }
            case 9: {
                MainActivity mainActivity = (MainActivity) this.arg1;
                BalanceInfo balanceInfo = (BalanceInfo) this.arg2;
                // Floor, not truncation: 12.7 gives 12 and -0.5 gives -1.
                mainActivity.wholeBalance = (int) Math.floor(balanceInfo.balance);
                mainActivity.refreshViews();
                AccessibilityUtils.checkRecovery(mainActivity);
                return;
            }
            case 10: {
                LogQueue logQueue = (LogQueue) this.arg1;
                File dir = (File) this.arg2;
                // Size of the current file as counted below; it restarts at zero when a new file
                // opens.
                long fileBytes = 0L;
                // Time of the last flush; starting at 0 makes the first written line flush at
                // once.
                long lastFlushMillis = 0L;
                // Runs forever; after an error the current file is closed and writing resumes a second later.
                while (true) {
                    // The writer starts null on every pass, so the first line after an error opens
                    // a new file.
                    BufferedWriter writer = null;
                    try {
                        while (true) {
                            // The 500 ms timeout wakes the loop when the queue is idle so pending
                            // output gets flushed.
                            String line = (String) logQueue.queue.poll(500L, TimeUnit.MILLISECONDS);
                            if (line != null) {
                                boolean diskFull;
                                try {
                                    // Free space is checked for each line: below 314572800 bytes
                                    // (300 MiB) the line is dropped and counted, and a StatFs
                                    // failure counts as not full.
                                    diskFull = new StatFs(dir.getPath()).getAvailableBytes() < 314572800L;
                                } catch (Throwable ignored) {
                                    diskFull = false;
                                }
                                logQueue.diskFull = diskFull;
                                if (logQueue.diskFull) {
                                    logQueue.droppedCount += 1L;
                                    // continue skips the flush check below, so buffered lines wait
                                    // until a line is written or the poll times out.
                                    continue;
                                }
                                // Rolls over once the current file reaches 20971520 (20 Mi) as
                                // counted; older files are pruned before each new file opens.
                                if (writer == null || fileBytes >= 20971520L) {
                                    if (writer != null) {
                                        writer.close();
                                    }
                                    logQueue.pruneFiles(dir);
                                    // Names are the prefix plus local yyyyMMdd_HHmmss plus .jsonl;
                                    // the file opens in append mode with a 64 KiB buffer, so a
                                    // name repeated within one second continues that file.
                                    String fileName = logQueue.fileNamePrefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(new Date()) + ".jsonl";
                                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), TextEncoding.CHARSET), 65536);
                                    fileBytes = 0L;
                                }
                                writer.write(line);
                                writer.write("\n");
                                // Sizes count UTF-16 chars plus one for the newline, not encoded
                                // bytes.
                                long length = line.length() + 1L;
                                fileBytes += length;
                                logQueue.bytesWritten += length;
                                logQueue.linesWritten += 1L;
                                System.currentTimeMillis();
                            }
                            long now = System.currentTimeMillis();
                            // Flushes when the poll timed out or more than 500 ms have passed
                            // since the last flush, so a busy queue still reaches disk about twice
                            // a second.
                            if (writer != null && (line == null || now - lastFlushMillis > 500L)) {
                                writer.flush();
                                lastFlushMillis = now;
                            }
                        }
                    } catch (Throwable error) {
                        String message = error.toString();
                        // Keeps the first 200 chars of the error on the queue; the loop then tries
                        // again after a 1 s pause instead of ending.
                        logQueue.lastError = message.substring(0, Math.min(200, message.length()));
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Throwable ignored) {
                            }
                        }
                        try {
                            Thread.sleep(1000L);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
            case 11: {
                SettingsActivity settingsActivity = (SettingsActivity) this.arg1;
                LinearLayout linearLayout = (LinearLayout) this.arg2;
                Context applicationContext = settingsActivity.getApplicationContext();
                List voiceEntries = Lists.EMPTY;
                String defaultEngine = null;
                try {
                    TextToSpeech engine = TtsManager.getEngine(applicationContext);
                    // Waits up to 50 x 100 ms = 5 s for the engine; if it never becomes ready, the
                    // empty list is posted.
                    for (int attempt = 0; !TtsManager.ready && attempt < 50; attempt++) {
                        Thread.sleep(100L);
                    }
                    if (TtsManager.ready) {
                        try {
                            defaultEngine = engine.getDefaultEngine();
                        } catch (Throwable ignored) {
                        }
                        // An insertion-ordered set keeps the default engine first and drops a
                        // duplicate of it from getEngines.
                        LinkedHashSet engineNames = new LinkedHashSet();
                        if (defaultEngine != null) {
                            engineNames.add(defaultEngine);
                        }
                        try {
                            List<TextToSpeech.EngineInfo> engines = engine.getEngines();
                            if (engines != null) {
                                for (TextToSpeech.EngineInfo engineInfo : engines) {
                                    if (engineInfo != null) {
                                        String engineName = engineInfo.name;
                                        if (engineName != null) {
                                            engineNames.add(engineName);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                        ArrayList entries = new ArrayList();
                        Iterator iterator = engineNames.iterator();
                        while (iterator.hasNext()) {
                            String engineName = (String) iterator.next();
                            // Engines whose voice list comes back null are left out.
                            List installedVoices = TtsManager.listInstalledVoices(applicationContext, engineName);
                            if (installedVoices != null) {
                                entries.add(new NameValuePair(engineName, installedVoices));
                            }
                        }
                        // A throw anywhere in this block leaves the empty list, and the UI task
                        // below runs either way.
                        voiceEntries = CollectionUtils.sortedWith((Iterable) LocaleUtils.mergeLocaleEntries(defaultEngine, entries), new KeyComparator(10));
                    }
                } catch (Throwable ignored) {
                }
                settingsActivity.runOnUiThread(new UiTask(linearLayout, voiceEntries, settingsActivity, 6));
                return;
            }
            case 12: {
                Context context = (Context) this.arg1;
                CompletionCallback callback = (CompletionCallback) this.arg2;
                // A throw from scheduling is not caught here, so the callback then never runs; a
                // throw from the callback itself is swallowed.
                SyncScheduler.schedule(context);
                if (callback != null) {
                    try {
                        callback.onComplete();
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
            case 13: {
                Context testActivity = (TestActivity) this.arg1;
                RideVerdict configHolder = (RideVerdict) this.arg2;
                Context applicationContext = testActivity.getApplicationContext();
                // Like mode 3, but with no catch and null where mode 3 passes a DispatchTask.
                String spokenText = TtsManager.buildSpokenText(applicationContext, configHolder);
                if (spokenText != null) {
                    Context speakContext = testActivity.getApplicationContext();
                    TtsManager.speak(speakContext, spokenText, "offer", false, null, 56);
                }
                return;
            }
            default: {
                // Handles mode 14 and any other value not matched above.
                TestActivity testActivity = (TestActivity) this.arg1;
                CompassView compassView = (CompassView) this.arg2;
                testActivity.placeViewInBounds(compassView);
                return;
            }
        }
    }
}
