package com.melnovio.crow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting for background work, finding views by their text and tapping them. */
final class Screens {

    /** Runs the main looper until the condition holds (up to 15 s); background work posts into it. */
    static void await(BooleanSupplier done) throws InterruptedException {
        await(Duration.ZERO, done);
    }

    /** As await, moving the main looper's clock on by step each round, for work posted with a delay. */
    static void await(Duration step, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    /** The first view of the type under root with that text (any, for null), else one whose text starts so; or null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        List<View> all = new ArrayList<>();
        collect(root, type, all);
        for (View v : all) {
            if (text == null || ((TextView) v).getText().toString().equals(text)) return type.cast(v);
        }
        for (View v : all) {
            if (((TextView) v).getText().toString().startsWith(text)) return type.cast(v);
        }
        return null;
    }

    static View find(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** Taps the view with that text, or the nearest tappable view holding it. */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
