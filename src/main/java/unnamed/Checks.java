package unnamed;

import android.content.Context;

import java.io.Closeable;

/** Checks shared by the app. */
public final class Checks {
    /** Set by CrowApp at start. */
    public static boolean sdk33OrNewer;

    public static boolean areEqual(Object a, Object b) {
        return Strings.areEqual(a, b);
    }

    public static void throwUninitialized(String name) {
        Strings.throwUninitialized(name);
    }

    public static void closeFinally(Closeable c, Throwable cause) {
        Strings.closeFinally(c, cause);
    }

    /** The device's P-256 public key (Base64 X.509), kept by CrowClient's signer. */
    public static String publicKey() {
        return CrowClient.INSTANCE.signer.publicKey();
    }

    /** The installed version code (656). */
    public static int appVersion(Context ctx) {
        try {
            return (int) ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    /** After an update: the update offer just installed is forgotten until the backend names a newer one. */
    public static void handlePackageReplaced(Context ctx) {
        ctx.getSharedPreferences("crow_settings", 0).edit().remove("mst_latest_version").remove("mst_update_url").apply();
    }

    /**
     * A payment's state as the buy dialog's status line says it; flag is false for a state the app
     * doesn't know, which then changes nothing but the line.
     */
    public static LabelFlag statusLabel(String state, int days) {
        switch (state) {
            case "created":
            case "pending":
                return new LabelFlag("Finish paying for " + days + " days on the payment page\u2026", true);
            case "checking":
                return new LabelFlag("Checking whether the payment went through\u2026", true);
            case "needs_bank_check":
                return new LabelFlag("Your bank is checking the payment\u2026", true);
            case "paid":
                return new LabelFlag("Paid - " + days + " days are on your account.", true);
            case "refunded":
                return new LabelFlag("The payment was refunded - nothing has been charged.", true);
            case "ended":
                return new LabelFlag("The payment didn't go through - nothing has been charged.", true);
            default:
                return new LabelFlag("Checking the payment\u2026", false);
        }
    }
}
