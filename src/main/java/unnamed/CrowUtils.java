package unnamed;

import android.content.Context;
import android.location.Location;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** Shared app state and small file and compare helpers. */
public final class CrowUtils {
    /** The newest location fix, and the bearing that came with it. */
    public static Location lastLocation;
    public static double lastValue;

    /** Miles driven since start, shown on the settings screen. */
    public static final DistanceTracker syncLock = new DistanceTracker();

    /** Orders null first, then by compareTo. */
    public static int compareNullable(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    /** The UTF-8 lines of file. */
    public static ArrayList readLines(File file) throws IOException {
        return new ArrayList(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    public static void writeText(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A recovery code as shown and sent: its letters and digits, upper case, in groups of four ("ABCD-EFGH"). */
    public static String formatRecoveryCode(String code) {
        StringBuilder out = new StringBuilder();
        int count = 0;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                if (count > 0 && count % 4 == 0) {
                    out.append('-');
                }
                out.append(Character.toUpperCase(c));
                count++;
            }
        }
        return out.toString();
    }

    /** Keeps a freshly fetched recovery code; it counts as present and not yet acknowledged. */
    public static void storeRecoveryCode(Context context, String code) {
        context.getApplicationContext().getSharedPreferences("crow_recovery", 0).edit().putString("code", code)
                .putBoolean("missing", false).putBoolean("kept", false).apply();
    }
}
