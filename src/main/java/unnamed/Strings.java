package unnamed;

import android.view.View;
import android.graphics.drawable.GradientDrawable;
import java.io.Closeable;
import java.util.Objects;
import java.util.Set;

/** Equality, late-init and closing helpers. */
public final class Strings {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean areSame(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean matches(Object a, Object b) {
        return areEqual(a, b);
    }

    public static int compare(int a, int b) {
        return Comparisons.compare(a, b);
    }

    /** Thrown on reading a field that is set later and has not been set yet. */
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static void throwUninitializedProperty(String name) {
        throwUninitialized(name);
    }

    public static void fail(String name) {
        throwUninitialized(name);
    }

    /** Closes c after a failure; a failure to close is added to cause, which is on its way out. */
    public static void closeFinally(Closeable c, Throwable cause) {
        try {
            c.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }

    public static Set toSet(Object[] items) {
        return ArrayUtils.toSet(items);
    }

    public static GradientDrawable paddedBackground(View view, int left, int top, int right, int bottom) {
        return CommonUtils.paddedBackground(view, left, top, right, bottom);
    }
}
