package unnamed;

import android.content.Context;

import java.util.List;

/** Small app helpers. */
public final class AppUtils {
    public static boolean areEqual(Object a, Object b) {
        return Strings.areEqual(a, b);
    }

    /**
     * The best any voice of a language offers: ON_PHONE when one is installed and works offline,
     * NEEDS_INTERNET when the installed ones speak only online, NEEDS_DOWNLOAD when none is
     * installed, UNKNOWN when the engine lists no voice for it.
     */
    public static NetworkState summarizeVoices(List<VoiceInfo> voices) {
        NetworkState best = NetworkState.UNKNOWN;
        for (VoiceInfo voice : voices) {
            NetworkState state = voice.notInstalled ? NetworkState.NEEDS_DOWNLOAD
                    : voice.networkRequired ? NetworkState.NEEDS_INTERNET : NetworkState.ON_PHONE;
            if (state.ordinal() < best.ordinal()) best = state;
        }
        return best;
    }

    /** Keeps a named flag in "crow_flags"; written at once, as a crash may follow. */
    public static void setFlag(Context ctx, String name, boolean value) {
        ctx.getSharedPreferences("crow_flags", 0).edit().putBoolean(name, value).commit();
    }
}
