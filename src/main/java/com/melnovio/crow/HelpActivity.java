/*
 * Builds the help screen in code: a header, an intro card, a title, a problem box, a note on what
 * is sent, the Send button and a status line. Send passes the raw text to sendReport, which
 * ignores text that is blank after trimming. Otherwise it disables Send, shows "Sending..." and
 * starts a SyncRunnable with code 6 on a new thread.
 */
package com.melnovio.crow;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AccessibilityUtils;
import unnamed.BaseActivity;
import unnamed.StringUtils;
import unnamed.SyncRunnable;
import unnamed.TouchSlopScrollView;
import unnamed.UiStyles;

/**
 * The help screen, opened by the main screen's Help button: the "Report a problem" box (up to
 * 1000 characters) and Send, which reports it with the device info (SyncRunnable 6) and copies
 * it into Messages, where support's reply comes; SendResultTask shows the outcome.
 */
public final class HelpActivity extends BaseActivity {
    public EditText input;
    public Button send;
    public TextView status;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.addView(AccessibilityUtils.makeHeader(this, "Help", 4));
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        // There is no top padding, so the body sits straight under the header.
        body.setPadding((int) (16 * density), 0, (int) (16 * density), (int) (24 * density));
        TextView intro = new TextView(this);
        intro.setText("Something not working? Tell us what happened and what you were doing. The reply comes in Messages.");
        intro.setTextSize(15.0f);
        UiStyles.applyCardStyle(this, intro);
        body.addView(intro, AccessibilityUtils.makeMarginParams(this, 10, -2));
        body.addView(AccessibilityUtils.makeTextView(this, "Report a problem", 18.0f, true, UiStyles.getFillColor()),
                AccessibilityUtils.makeMarginParams(this, 20, -2));
        input = new EditText(this);
        input.setHint("What happened?");
        input.setMinLines(4);
        input.setGravity(Gravity.TOP | Gravity.START);
        // LengthFilter drops whatever goes past 1000 characters, pasted text included, so a report
        // never exceeds that length.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        input.setBackground(AccessibilityUtils.makeCardBackground(this));
        int pad = (int) (12 * density);
        input.setPadding(pad, pad, pad, pad);
        body.addView(input, AccessibilityUtils.makeMarginParams(this, 8, -2));
        TextView note = new TextView(this);
        note.setText("Your phone model, Android version and GigUP's reader state are sent with it.");
        note.setTextSize(13.0f);
        body.addView(note, AccessibilityUtils.makeMarginParams(this, 6, -2));
        send = AccessibilityUtils.makeSelectorButton(this, "Send");
        send.setOnClickListener(v -> sendReport());
        body.addView(send, AccessibilityUtils.makeMarginParams(this, 12, 52));
        status = new TextView(this);
        status.setTextSize(15.0f);
        body.addView(status, AccessibilityUtils.makeMarginParams(this, 10, -2));
        TouchSlopScrollView scroll = new TouchSlopScrollView(this);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(root);
    }

    /** An empty box sends nothing; otherwise the button waits for SendResultTask. */
    public void sendReport() {
        // The untrimmed text is what gets sent; trimming is used only to test for blankness, e.g.
        // "   " returns at once with the screen unchanged.
        String text = input.getText().toString();
        if (StringUtils.trim(text).isEmpty()) {
            return;
        }
        // Disabling first keeps a second tap from starting another report while this one runs.
        send.setEnabled(false);
        status.setText("Sending...");
        // Runs on its own thread rather than the UI thread, so the screen stays responsive while
        // the report is sent.
        new Thread(new SyncRunnable(this, text, 6)).start();
    }
}
