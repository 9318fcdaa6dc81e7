package androidx.core.graphics.drawable;

/**
 * Stand-in for androidx's IconCompat (not served as a jar), by the short member names the inlined
 * notification code reads: a the icon type (-1 for a platform Icon, 2 for a resource), b the
 * platform Icon when there is one, b() the resource id.
 */
public final class IconCompat {
    public final int a;
    public final Object b;
    public final int resId;

    public IconCompat(int type, Object icon, int resId) {
        this.a = type;
        this.b = icon;
        this.resId = resId;
    }

    /** An icon drawn from a drawable resource of the app. */
    public static IconCompat a(int resId) {
        return new IconCompat(2, null, resId);
    }

    public final int b() {
        return resId;
    }
}
