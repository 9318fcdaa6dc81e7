package unnamed;

import android.app.Activity;

import org.json.JSONObject;

/**
 * STAND-IN for the Google Pay payment sheet (Play services' wallet), a billing service this machine
 * lacks. It answers unpaid: like a sheet closed without paying, it gives no payment token.
 */
public final class GooglePaySheet {
    private GooglePaySheet() {
    }

    /** The payment token for that many days at that price, or null when nothing was paid. */
    public static String requestPayment(Activity activity, JSONObject config, int days, String price) {
        return null;
    }
}
