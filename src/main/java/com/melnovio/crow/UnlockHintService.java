package com.melnovio.crow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import unnamed.AccessibilityHolder;
import unnamed.SettingsStore;
import unnamed.UnlockHintInitListener;
import unnamed.UnlockHintProgressListener;

/**
 * Foreground service the setup guide starts (extra "message") while the user is in the phone's
 * settings: it speaks the hint, and 1.5 s after each utterance speaks it again, until the
 * accessibility service is connected or the guide stops the service.
 */
public final class UnlockHintService extends Service {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable initTask = new RepeatTask(this);
    public volatile boolean ttsReady;
    public String message;
    public TextToSpeech tts;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String text = intent != null ? intent.getStringExtra("message") : null;
        if (text == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        message = text;
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("crow", "GigUP", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "crow")
                .setSmallIcon(R.drawable.ic_crow_mono)
                .setContentTitle("GigUP setup")
                .setContentText(text)
                .setOngoing(true).build();
        startForeground(1004, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        if (tts == null) {
            tts = new TextToSpeech(getApplicationContext(), new UnlockHintInitListener(this));
            tts.setOnUtteranceProgressListener(new UnlockHintProgressListener(this));
        } else if (ttsReady) {
            // A new step's hint replaces the one being repeated
            handler.removeCallbacks(initTask);
            speakHint();
        }
        return START_NOT_STICKY;
    }

    public final void speakHint() {
        TextToSpeech speech = tts;
        if (speech == null || message == null) return;
        String tag = SettingsStore.getTtsLocale(this);
        if (tag != null) speech.setLanguage(Locale.forLanguageTag(tag));
        speech.speak(message, TextToSpeech.QUEUE_FLUSH, null, "unlock_hint");
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacks(initTask);
        TextToSpeech speech = tts;
        tts = null;
        if (speech != null) {
            speech.stop();
            speech.shutdown();
        }
        super.onDestroy();
    }

    /** Says the hint again, or ends the service once the step is done. */
    static final class RepeatTask implements Runnable {
        final UnlockHintService service;

        RepeatTask(UnlockHintService service) {
            this.service = service;
        }

        @Override
        public void run() {
            if (AccessibilityHolder.serviceConnected) {
                service.stopSelf();
            } else if (service.ttsReady && !AccessibilityHolder.muted) {
                service.speakHint();
            }
        }
    }
}
