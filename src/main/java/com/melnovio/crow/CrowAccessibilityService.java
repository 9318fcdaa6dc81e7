package com.melnovio.crow;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import unnamed.AccessibilityHolder;

/**
 * The accessibility service that reads the ride offers other apps show. Here so far: its place in
 * AccessibilityHolder and refreshHub; the reading, judging and announcing join with the
 * offer-reading work.
 */
public final class CrowAccessibilityService extends AccessibilityService {

    @Override
    public void onCreate() {
        super.onCreate();
        AccessibilityHolder.lastStartMs = System.currentTimeMillis();
        AccessibilityHolder.serviceCreated = true;
        AccessibilityHolder.service = this;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityHolder.serviceConnected = true;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityHolder.lastEventMs = System.currentTimeMillis();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        AccessibilityHolder.service = null;
        AccessibilityHolder.serviceCreated = false;
        AccessibilityHolder.serviceConnected = false;
        super.onDestroy();
    }

    /**
     * Called when an app screen opens, closes or moves something the service's windows depend on
     * (AccessibilityHolder's screen flags, the compass place): brings the results panel and
     * compass pointer in line with them. The windows arrive with the offer-reading work.
     */
    public void refreshHub() {
    }
}
