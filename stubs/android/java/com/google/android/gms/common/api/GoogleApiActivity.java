package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Stand-in for Play services' error-resolution screen: starts the failure's resolution
 * (extra "pending_intent") and hands its result back. b is the request code it uses.
 */
public class GoogleApiActivity extends Activity {
    public static final int b = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PendingIntent resolution = getIntent().getParcelableExtra("pending_intent");
        try {
            startIntentSenderForResult(resolution.getIntentSender(), b, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException | NullPointerException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
