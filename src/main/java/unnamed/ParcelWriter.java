package unnamed;

import android.content.Context;

import java.time.LocalDate;

/** The access state that gates reading offers, as the backend's balance answers set it. */
public final class ParcelWriter {

    /**
     * Keeps the days balance, the backend's access token for today and the grace days left in
     * "crow_access"; "open" holds while days remain with a token, or grace remains. With no days
     * left, a token opens "paid_day", the day that was charged, to its end.
     */
    public static void updateAccessState(Context ctx, double balance, String token, int graceLeft) {
        ctx.getSharedPreferences("crow_access", 0).edit()
                .putFloat("balance", (float) balance)
                .putString("token", token)
                .putInt("grace", graceLeft)
                .putBoolean("open", (balance > 0 && token != null) || graceLeft > 0)
                .putString("paid_day", balance <= 0 && token != null ? LocalDate.now().toString() : null)
                .apply();
    }
}
