package unnamed;

import android.content.Context;

/** The access state that gates reading offers, as the backend's balance answers set it. */
public final class ParcelWriter {

    /**
     * Keeps the days balance, the backend's access token for today and the grace days left in
     * "crow_access"; "open" holds while days remain with a token, or grace remains.
     */
    public static void updateAccessState(Context ctx, double balance, String token, int graceLeft) {
        ctx.getSharedPreferences("crow_access", 0).edit()
                .putFloat("balance", (float) balance)
                .putString("token", token)
                .putInt("grace", graceLeft)
                .putBoolean("open", (balance > 0 && token != null) || graceLeft > 0)
                .apply();
    }
}
