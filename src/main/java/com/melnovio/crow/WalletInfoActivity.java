package com.melnovio.crow;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AccessibilityUtils;
import unnamed.BaseActivity;
import unnamed.TouchSlopScrollView;
import unnamed.UiStyles;

/** What the buy dialog's "?" beside Google Wallet promises: how paying works. No server calls. */
public final class WalletInfoActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.addView(AccessibilityUtils.makeHeader(this, "Google Wallet", 4));
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding((int) (16 * density), 0, (int) (16 * density), (int) (24 * density));
        String[] notes = {
                "You pay through Google Wallet (Google Pay), with the card or bank you keep there.",
                "GigUP never sees your card or bank details: Google handles the payment and only tells GigUP that it went through.",
                "Your days are added as soon as your bank confirms the payment.",
                "If a payment fails, nothing is charged and no days are taken.",
        };
        for (String note : notes) {
            TextView text = new TextView(this);
            text.setText(note);
            text.setTextSize(15.0f);
            UiStyles.applyCardStyle(this, text);
            int pad = (int) (14 * density);
            text.setPadding(pad, pad, pad, pad);
            body.addView(text, AccessibilityUtils.makeMarginParams(this, 10, -2));
        }
        TouchSlopScrollView scroll = new TouchSlopScrollView(this);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(root);
    }
}
