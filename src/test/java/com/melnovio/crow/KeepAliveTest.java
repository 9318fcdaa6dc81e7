/*
 * Runs AudioKeepAlive through Robolectric's ServiceController, with SoundTest's shadow in place of
 * the audio track class. After create the service is in the foreground with its notice and not
 * playing. Adding an HDMI output makes it play with a track, and removing the output stops playing
 * and drops the track. Between steps the main looper is idled 10 ms so work the device change
 * posted runs before the fields are read.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.time.Duration;

/** The demo screen's keep-alive service: foreground with its notice, silent track while an HDMI output is there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.PcmTrackShadow.class)
public class KeepAliveTest {
    @Test
    public void keepAlivePlaysWhileAnExternalOutputIsConnected() {
        ServiceController<AudioKeepAlive> controller = Robolectric.buildService(AudioKeepAlive.class).create();
        AudioKeepAlive service = controller.get();
        assertEquals("Keeping the demo monitor's audio awake",
                shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.text").toString());
        assertFalse(service.playing);
        AudioDeviceInfo hdmi = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build();
        // The true argument tells the shadow to notify the registered audio device callbacks.
        shadowOf(service.audioManager).addOutputDevice(hdmi, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(service.playing);
        assertNotNull(service.audioTrack);
        shadowOf(service.audioManager).removeOutputDevice(hdmi, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(service.playing);
        assertNull(service.audioTrack);
        // Ends the service's lifecycle after the checks.
        controller.destroy();
    }
}
