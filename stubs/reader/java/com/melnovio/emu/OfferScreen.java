package com.melnovio.emu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Shadows;

import java.util.Locale;

/**
 * STAND-IN for com.melnovio.emu, the demo ride app whose offers GigUP counts as DEMO: a plain
 * screen that shows one offer card from the values it is given (intent extras), laid out the way
 * the backend's reading rules for com.melnovio.emu describe it. The real app isn't on this
 * machine, and Robolectric has no system to hand another app's window to an accessibility service,
 * so rootNode() and changed() give the service this screen's node tree and event as com.melnovio.emu.
 */
public final class OfferScreen extends Activity {
    public static final String PACKAGE = "com.melnovio.emu";

    /** The intent that shows one offer; rating, holiday or an address may be null, a time -1. */
    public static Intent offer(Context context, double fare, Double rating, int pickupMin, double pickupMi, int tripMin,
            double tripMi, String pickupAddr, String tripAddr, int stops, String button, String types, Double holiday) {
        Intent intent = new Intent(context, OfferScreen.class).putExtra("fare", fare).putExtra("pickup_min", pickupMin)
                .putExtra("pickup_mi", pickupMi).putExtra("trip_min", tripMin).putExtra("trip_mi", tripMi)
                .putExtra("pickup_addr", pickupAddr).putExtra("trip_addr", tripAddr).putExtra("stops", stops)
                .putExtra("button", button).putExtra("types", types);
        if (rating != null) {
            intent.putExtra("rating", rating.doubleValue());
        }
        if (holiday != null) {
            intent.putExtra("holiday", holiday.doubleValue());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Intent in = getIntent();
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(32, 32, 32, 32);
        line(card, in.getStringExtra("types"));
        line(card, String.format(Locale.ROOT, "\u00a3%.2f", in.getDoubleExtra("fare", 0)));
        if (in.hasExtra("holiday")) {
            line(card, String.format(Locale.ROOT, "+\u00a3%.2f holiday", in.getDoubleExtra("holiday", 0)));
        }
        if (in.hasExtra("rating")) {
            line(card, String.format(Locale.ROOT, "\u2605 %.2f", in.getDoubleExtra("rating", 0)));
        }
        // A negative time leaves its line (and address) off the card, as a card still filling in
        if (in.getIntExtra("pickup_min", 0) >= 0) {
            line(card, String.format(Locale.ROOT, "%d min (%.1f mi) away", in.getIntExtra("pickup_min", 0),
                    in.getDoubleExtra("pickup_mi", 0)));
            line(card, in.getStringExtra("pickup_addr"));
        }
        if (in.getIntExtra("trip_min", 0) >= 0) {
            line(card, String.format(Locale.ROOT, "%d min (%.1f mi) trip", in.getIntExtra("trip_min", 0),
                    in.getDoubleExtra("trip_mi", 0)));
            line(card, in.getStringExtra("trip_addr"));
        }
        int stops = in.getIntExtra("stops", 0);
        if (stops > 0) {
            line(card, "+" + stops + (stops == 1 ? " stop" : " stops"));
        }
        Button button = new Button(this);
        button.setAllCaps(false);
        button.setText(in.getStringExtra("button"));
        card.addView(button);
        setContentView(card);
    }

    private void line(LinearLayout card, String text) {
        if (text != null) {
            TextView view = new TextView(this);
            view.setText(text);
            card.addView(view);
        }
    }

    /** This screen as the accessibility node tree another app's window gives a service. */
    public AccessibilityNodeInfo rootNode() {
        return node(getWindow().getDecorView());
    }

    private static AccessibilityNodeInfo node(View view) {
        AccessibilityNodeInfo info = view.createAccessibilityNodeInfo();
        info.setPackageName(PACKAGE);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Shadows.shadowOf(info).addChild(node(group.getChildAt(i)));
            }
        }
        return info;
    }

    /** The event the system sends when this screen's content changes. */
    public static AccessibilityEvent changed() {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(PACKAGE);
        return event;
    }
}
