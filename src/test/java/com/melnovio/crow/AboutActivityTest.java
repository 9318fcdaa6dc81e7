/*
 * Builds AboutActivity under Robolectric, gathers every TextView's text from the decor view in
 * depth-first order, and checks the header, the version line and the postcode notice card. The
 * card's body must match the bundled notice asset exactly.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsHeaderVersionAndPostcodeNotice() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        collect(about.getWindow().getDecorView(), texts);
        String notice;
        // The asset text is trimmed, so whitespace around the file's text does not break the
        // equality below.
        try (InputStream in = about.getAssets().open("uk_postcodes_NOTICE.txt")) {
            notice = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        // Each failure message prints the whole collected list, showing what the screen actually
        // held.
        assertTrue(texts.toString(), texts.contains("About GigUP"));
        assertTrue(texts.toString(), texts.contains("Version 2.25I"));
        // The notice card: its title, then the asset's text as its body.
        int card = texts.indexOf("Postcode positions");
        // This relies on the walk's order: the body must be the very next TextView after the
        // title, and a non-empty notice keeps an empty asset from matching an empty body.
        assertTrue(texts.toString(), card >= 0 && !notice.isEmpty() && texts.get(card + 1).equals(notice));
    }

    /**
     * A pre-order walk: a view's own text comes before its children's, in child index order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
