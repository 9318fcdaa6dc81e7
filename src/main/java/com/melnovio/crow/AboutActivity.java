/*
 * Builds the About screen entirely in code: a header above a scrolling column of cards, each with
 * a bold accent-coloured title over selectable detail text. The cards come from a fixed list of
 * title and text pairs. Two of them are filled while the screen is created: one from the bundled
 * postcode notice asset and one from the installed version name. On pause and resume the lazily
 * built session value is cast to ActivityFinisher and called, and the accessibility service, when
 * one is held, is asked to refresh its hub.
 */
package com.melnovio.crow;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.ActionDispatcher;
import unnamed.AccessibilityHolder;
import unnamed.AccessibilityUtils;
import unnamed.ActivityFinisher;
import unnamed.Arrays2;
import unnamed.BaseActivity;
import unnamed.Checks;
import unnamed.CrowUtilsKt;
import unnamed.LazyValue;
import unnamed.StringPair;
import unnamed.StringUtils;
import unnamed.Strings;
import unnamed.ThemeRegistry;
import unnamed.TouchSlopScrollView;
import unnamed.UiStyles;

/** About screen: version, safety note and the data attributions. */
public final class AboutActivity extends BaseActivity {

    /**
     * Built on the first getValue and reused after that; both lifecycle methods cast the result to
     * ActivityFinisher, so the dispatcher must yield one.
     */
    public final LazyValue sessionManager = new LazyValue(new ActionDispatcher(0, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.addView(AccessibilityUtils.makeHeader(this, "About GigUP", 12));
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in dp and turned into pixels by the display density; at density 2.0
        // this is 32 px at the sides and 48 px at the bottom.
        body.setPadding((int) (getResources().getDisplayMetrics().density * 16.0f), 0,
                (int) (getResources().getDisplayMetrics().density * 16.0f),
                (int) (getResources().getDisplayMetrics().density * 24.0f));
        String notice;
        try {
            // Any failure to open or read the asset is caught by the outer block, which leaves the
            // postcode card with empty text instead of stopping the screen.
            InputStream in = getAssets().open("uk_postcodes_NOTICE.txt");
            InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            BufferedReader bf = new BufferedReader(reader, 8192);
            try {
                String all = CrowUtilsKt.readAll(bf);
                bf.close();
                notice = all;
            } catch (Throwable readError) {
                // On a read error the reader is closed with the original error attached, and the
                // error then reaches the outer catch.
                try {
                    throw readError;
                } catch (Throwable rethrown) {
                    Checks.closeFinally(bf, readError);
                    throw rethrown;
                }
            }
        } catch (Throwable t) {
            notice = "";
        }
        String version = "";
        try {
            // A missing package entry or a null version name leaves version empty, so the first
            // card reads just "Version ".
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (versionName != null) {
                version = versionName;
            }
        } catch (Throwable e) {}
        // Test builds carry a "-EmuTest" suffix that is not shown.
        String ver = version.endsWith("-EmuTest") ? version.substring(0, version.length() - 8) : version;
        // The array order is the order of the cards on screen. Removing 8 characters, the length
        // of "-EmuTest", turns 1.0-EmuTest into 1.0. The postcode notice is trimmed before it is
        // shown.
        StringPair[] sections = {
                new StringPair("GigUP", "Version ".concat(ver)),
                new StringPair("Safety", "\ud83d\udee1 Scanned by Google Play Protect every time you install or update GigUP."),
                new StringPair("Postcode positions", StringUtils.trim(notice).toString()),
                new StringPair("Place names and postcode districts", "Place names and postcode district centres come from GeoNames (www.geonames.org), licensed under Creative Commons Attribution 4.0. Contains Royal Mail data (c) Royal Mail copyright and database right. Licence: creativecommons.org/licenses/by/4.0"),
                new StringPair("Country borders", "(c) OpenStreetMap contributors. Country border data is available under the Open Database Licence (ODbL), used through the countryboundaries library. Details: openstreetmap.org/copyright"),
                new StringPair("Test screen sample places", "The London places on the Test screen's sample offers use station names and positions from doogal.co.uk."),
        };
        for (StringPair section : (List<StringPair>) Arrays2.asList(sections)) {
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(this);
            title.setText(section.first);
            title.setTextSize(16.0f);
            // The bold font is loaded from resources only once and then kept in a shared static,
            // so later cards and screens reuse the same Typeface.
            Typeface bold = CrowUtilsKt.robotoBold;
            if (bold == null) {
                bold = getResources().getFont(R.font.roboto_bold);
                CrowUtilsKt.robotoBold = bold;
            }
            title.setTypeface(bold);
            title.setTextColor(ThemeRegistry.current.accent);
            card.addView(title);
            TextView detail = new TextView(this);
            detail.setText(section.second);
            detail.setTextSize(13.0f);
            detail.setPadding(0, (int) (getResources().getDisplayMetrics().density * 4.0f), 0, 0);
            // Selectable text lets the user copy the licence and attribution lines.
            detail.setTextIsSelectable(true);
            card.addView(detail);
            float density = getResources().getDisplayMetrics().density;
            float radius = 16.0f * density;
            // The horizontal padding equals the corner radius in pixels, which keeps the text
            // clear of the rounded corners; the vertical padding is 14 dp.
            int padH = (int) radius;
            int padV = (int) (14.0f * density);
            GradientDrawable background = Strings.paddedBackground(card, padH, padV, padH, padV);
            background.setColor(UiStyles.cardColor());
            background.setStroke((int) (density * 1.5f), UiStyles.cardStrokeColor());
            background.setCornerRadius(radius);
            card.setBackground(background);
            // Cards fill the width (-1 is MATCH_PARENT) and wrap their height (-2 is
            // WRAP_CONTENT), with a 10 dp gap above each one.
            LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(-1, -2);
            cl.topMargin = (int) (getResources().getDisplayMetrics().density * 10.0f);
            body.addView(card, cl);
        }
        TouchSlopScrollView scroll = new TouchSlopScrollView(this);
        scroll.addView(body);
        // With zero height and weight 1, the scroll view takes all the space left below the
        // header.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(root);
    }

    @Override
    public final void onPause() {
        ((ActivityFinisher) sessionManager.getValue()).cancelFinish();
        // Errors from the refresh are swallowed, so they cannot stop the pause from reaching the
        // superclass.
        try {
            CrowAccessibilityService service = AccessibilityHolder.service;
            if (service != null) service.refreshHub();
        } catch (Throwable t) {}
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((ActivityFinisher) sessionManager.getValue()).finishIfIdle();
        // The hub is refreshed on resume as well as on pause, so the service is told both when
        // this screen appears and when it goes away; a null service is skipped.
        try {
            CrowAccessibilityService service = AccessibilityHolder.service;
            if (service != null) service.refreshHub();
        } catch (Throwable t) {}
    }
}
