package com.melnovio.crow;

import android.widget.EditText;

import unnamed.BaseActivity;
import unnamed.Coordinates;

/**
 * Destination screen: type a UK postcode, district or town, pick one of up to five suggestions,
 * then set it (or clear it) for the compass; Driver Choice sets where the phone is now.
 */
public final class DestinationActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    public EditText queryField;
    /** The suggestion last picked; updateSearch hands it on as pendingDestination. */
    public Coordinates lastResult;
    /** What the set button saves. */
    public Coordinates pendingDestination;
    /** True while the field's text is replaced by code, so the watcher leaves it alone. */
    public boolean enabled;
}
