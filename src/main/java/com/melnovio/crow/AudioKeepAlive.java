/*
 * Runs as a foreground media-playback service that plays a PCM stream while certain audio outputs
 * are connected. onCreate posts the required notification and registers the device watcher. If a
 * matching output is already present, onCreate starts playback at once. The playing flag and the
 * audioTrack field are shared by every path: the flag turns a repeated start or stop into a no-op,
 * and stopping releases and clears the track. onDestroy unregisters the watcher and stops
 * playback.
 */
package com.melnovio.crow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.IBinder;

import unnamed.AudioDeviceWatcher;
import unnamed.DbLog;
import unnamed.SyncRunnable;

/**
 * Foreground service that keeps an audio track playing while an HDMI, USB or dock output is
 * connected. A device callback starts and stops playback as outputs come and go.
 */
public final class AudioKeepAlive extends Service {
    /**
     * Checked by startKeepAlive and stopKeepAlive. It is set only after play() is called, so a
     * failed build leaves it false and a later start can try again.
     */
    public boolean playing;
    public AudioTrack audioTrack;
    public AudioManager audioManager;
    public final AudioDeviceWatcher deviceCallback = new AudioDeviceWatcher(this);

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A foreground service cannot run without a notification; this one says what it is doing.
            nm.createNotificationChannel(new NotificationChannel("crow",
                    "GigUP", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, "crow")
                    .setSmallIcon(R.drawable.ic_crow_mono)
                    .setContentTitle("GigUP")
                    .setContentText("Keeping the demo monitor's audio awake")
                    .setOngoing(true).build();
            try {
                // 1003 is the notification id. The typed call declares media playback as the
                // foreground type; if it throws, the untyped call below is tried with the same
                // notification.
                startForeground(1003, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } catch (Throwable t) {
                DbLog.logEvent(8, this, "audio_keepalive_fgs_typed_failed", t.toString());
                // Fall back to the untyped call.
                startForeground(1003, notification);
            }
            Object amObj = getSystemService(Context.AUDIO_SERVICE);
            AudioManager am = (AudioManager) amObj;
            audioManager = am;
            // A null handler makes the callback run on the main looper.
            am.registerAudioDeviceCallback(deviceCallback, null);
            AudioManager manager = audioManager;
            AudioDeviceInfo[] audioDeviceInfoArr = manager.getDevices(2);
            // HDMI, USB device, USB headset or dock output.
            for (AudioDeviceInfo device : audioDeviceInfoArr) {
                if (device.getType() == 9 || device.getType() == 11 || device.getType() == 22 || device.getType() == 13) {
                    startKeepAlive();
                    return;
                }
            }
        } catch (Throwable e) {
            // Any failure above is logged here, including a second failed startForeground, and the
            // service then stops itself.
            DbLog.logEvent(8, this, "audio_keepalive_create_error", e.toString());
            stopSelf();
        }
    }

    /** Starts the keep-alive track unless it is already playing. */
    public final void startKeepAlive() {
        boolean alreadyPlaying = playing;
        if (alreadyPlaying) return;
        try {
            int sr = 44100;
            int cfg = 12;
            int fmt = 2;
            int minBuf = AudioTrack.getMinBufferSize(sr, cfg, fmt);
            // The track buffer is minBuf bytes, and pcm holds minBuf / 2 shorts because each short
            // takes two bytes; for example, 7104 bytes gives 3552 shorts.
            short[] pcm = new short[minBuf / 2];
            AudioTrack track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(1)
                            .setContentType(2)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(2)
                            .setSampleRate(sr)
                            .setChannelMask(cfg)
                            .build())
                    .setBufferSizeInBytes(minBuf)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            audioTrack = track;
            if (track != null) track.play();
            playing = true;
            // The thread is a daemon, so it does not keep the process alive on its own; it
            // receives the pcm array, which Java fills with zeros.
            Thread thread = new Thread(new SyncRunnable(this, pcm, 0), "crow-audio-keepalive");
            thread.setDaemon(true);
            thread.start();
        } catch (Throwable e) {
            DbLog.logEvent(8, this, "audio_keepalive_start_error", e.toString());
        }
    }

    /** Stops and releases the keep-alive track if it is playing. */
    public final void stopKeepAlive() {
        boolean wasPlaying = playing;
        if (!wasPlaying) return;
        // The flag is cleared before the track is touched, so a second call returns at once even
        // if stop or release throws.
        playing = false;
        try {
            AudioTrack trackToStop = audioTrack;
            if (trackToStop != null) trackToStop.stop();
            AudioTrack trackToRelease = audioTrack;
            if (trackToRelease != null) trackToRelease.release();
        } catch (Throwable th) {
        }
        // The field is nulled even when release failed, so the next start builds a fresh track.
        audioTrack = null;
    }

    @Override
    public final void onDestroy() {
        try {
            AudioManager am = audioManager;
            // audioManager is still null if onCreate failed before setting it; the catch absorbs
            // that case, and the stop below still runs.
            am.unregisterAudioDeviceCallback(deviceCallback);
        } catch (Throwable t) {
        }
        stopKeepAlive();
        super.onDestroy();
    }
}
