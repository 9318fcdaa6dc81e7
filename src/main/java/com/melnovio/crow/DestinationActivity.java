/*
 * Builds the destination screen in code and keeps the chosen place in step with the query field.
 * Typing clears any earlier pick and calls updateSearch, which either keeps the picked place or
 * resolves the text as a postcode and lists place matches as tappable rows. Each suggestion or
 * recent-destination row hands its PlaceMatch to a TaskAction, and each of the four buttons to a
 * DestinationClickListener with its own index. The location button is shown only until fine
 * location is granted, and a DestinationTask is started on its own thread once the content view is
 * set.
 */
package com.melnovio.crow;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import unnamed.AccessibilityUtils;
import unnamed.BaseActivity;
import unnamed.Coordinates;
import unnamed.CrowUtilsKt;
import unnamed.DestinationClickListener;
import unnamed.DestinationTask;
import unnamed.LocationItem;
import unnamed.PlaceMatch;
import unnamed.PostcodeLocator;
import unnamed.TaskAction;
import unnamed.TouchSlopScrollView;
import unnamed.ValuePair;

/**
 * Destination screen: type a UK postcode, district or town, pick one of up to five suggestions,
 * then set it (or clear it) for the compass; Driver Choice sets where the phone is now.
 */
public final class DestinationActivity extends BaseActivity {
    public EditText queryField;
    /** The suggestion last picked; updateSearch hands it on as pendingDestination. */
    public Coordinates lastResult;
    /** What the set button saves. */
    public Coordinates pendingDestination;
    /** True while the field's text is replaced by code, so the watcher leaves it alone. */
    public boolean enabled;
    /**
     * Emptied and refilled on every updateSearch call, so it only ever holds rows for the current
     * text.
     */
    public LinearLayout suggestions;
    /**
     * Shows "label - tag" of pendingDestination, or nothing when there is none.
     */
    public TextView resolved;
    /**
     * Kept so its visibility can follow the fine-location permission.
     */
    public Button permissionButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts dp to pixels, e.g. 16 dp at density 2.0 gives a 32 px pad.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.addView(AccessibilityUtils.makeHeader(this, "Destination", 12));
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16.0f * density);
        body.setPadding(pad, pad, pad, pad);
        body.addView(AccessibilityUtils.makeCaption(this, "Type a UK postcode, district or town and pick a suggestion. The compass on the main screen points to your destination."));
        queryField = new EditText(this);
        queryField.setSingleLine(true);
        queryField.setHint("Postcode or town");
        queryField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Typing drops an earlier pick; a pick's own text change is muted by enabled.
                if (!enabled) {
                    lastResult = null;
                    updateSearch();
                }
            }
        });
        body.addView(queryField);
        suggestions = new LinearLayout(this);
        suggestions.setOrientation(LinearLayout.VERTICAL);
        body.addView(suggestions);
        resolved = new TextView(this);
        resolved.setPadding(0, pad / 2, 0, pad / 2);
        body.addView(resolved);
        String[] labels = {"Allow location", "Clear", "Set destination", "Driver Choice"};
        // The listener gets the loop index, so it follows the order of labels: 0 is Allow
        // location, 1 Clear, 2 Set destination, 3 Driver Choice; reordering labels changes which
        // action each button runs.
        for (int i = 0; i < labels.length; i++) {
            Button button = AccessibilityUtils.makeOutlinedButton(this, labels[i]);
            button.setOnClickListener(new DestinationClickListener(this, i));
            body.addView(button, AccessibilityUtils.makeMarginParams(this, 8, -2));
            if (i == 0) {
                permissionButton = button;
            }
        }
        updatePermissionButton();
        // Recent places become rows with score 1.0 and reason "recent destination"; the caption
        // appears only when the list is non-empty.
        List recent = CrowUtilsKt.loadDestHistory(this);
        if (!recent.isEmpty()) {
            body.addView(AccessibilityUtils.makeCaption(this, "Recent destinations"));
        }
        for (Object item : recent) {
            LocationItem place = (LocationItem) item;
            addRow(body, place.label, new PlaceMatch(place.label, place.latitude, place.longitude, 1.0, "recent destination", "", ""));
        }
        TouchSlopScrollView scroll = new TouchSlopScrollView(this);
        scroll.addView(body);
        // Height 0 with weight 1 makes the scroll view fill the space left below the header.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(root);
        new Thread(new DestinationTask(this, 0)).start();
    }

    /** Offers suggestions for the field's text and works out what the set button would save. */
    public final void updateSearch() {
        // With a pick in lastResult, that pick becomes pendingDestination and no suggestions are
        // listed. Otherwise non-empty text is resolved as a postcode, and searchPlaces still runs
        // even for empty text. Each match with a distance is labelled with one decimal, e.g. 3.46
        // gives "label   3.5 mi".
        String text = queryField.getText().toString().trim();
        suggestions.removeAllViews();
        if (lastResult != null) {
            pendingDestination = lastResult;
        } else {
            pendingDestination = text.isEmpty() ? null : PostcodeLocator.INSTANCE.resolvePostcode(this, text);
            for (Object item : PostcodeLocator.INSTANCE.searchPlaces(this, text)) {
                PlaceMatch match = (PlaceMatch) ((ValuePair) item).first;
                Double miles = (Double) ((ValuePair) item).second;
                addRow(suggestions, miles == null ? match.label : String.format(Locale.ROOT, "%s   %.1f mi", match.label, miles), match);
            }
        }
        Coordinates destination = pendingDestination;
        resolved.setText(destination == null ? "" : destination.label + " - " + destination.tag);
    }

    private void addRow(LinearLayout list, String text, PlaceMatch match) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextSize(17.0f);
        int pad = (int) (10.0f * getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        // The row passes its match and that match's reason on; the row itself keeps no state.
        row.setOnClickListener(v -> new TaskAction(this, match, match.reason, 0).get());
        list.addView(row);
    }

    private void updatePermissionButton() {
        // 0 is PackageManager.PERMISSION_GRANTED, so the button hides once fine location is
        // allowed.
        boolean granted = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
        permissionButton.setVisibility(granted ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 4721 refresh the button; any other code is left to the
        // superclass.
        if (requestCode == 4721) {
            updatePermissionButton();
        }
    }
}
