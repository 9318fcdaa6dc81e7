package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import com.melnovio.crow.AudioKeepAlive;

/** Starts the keep-alive track when an HDMI, USB or dock output appears and stops it when the last one goes. */
public final class AudioDeviceWatcher extends AudioDeviceCallback {
    public final AudioKeepAlive service;

    public AudioDeviceWatcher(AudioKeepAlive service) {
        this.service = service;
    }

    public static boolean isExternal(AudioDeviceInfo device) {
        int type = device.getType();
        return type == AudioDeviceInfo.TYPE_HDMI || type == AudioDeviceInfo.TYPE_USB_DEVICE
                || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_DOCK;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] added) {
        for (AudioDeviceInfo device : added) {
            if (isExternal(device)) {
                service.startKeepAlive();
                return;
            }
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
        try {
            for (AudioDeviceInfo device : service.audioManager.getDevices(2)) {
                if (isExternal(device)) return;
            }
        } catch (Throwable ignored) {
        }
        service.stopKeepAlive();
    }
}
