package unnamed;

import android.content.Context;

/** Stand-in for Play services' error texts: what a dialog says for a connection status code. */
public final class ErrorStrings {
    private ErrorStrings() {
    }

    /**
     * The context is ignored here, whereas Play services reads these texts, localized, from its
     * resources.
     */
    public static String getMessage(Context context, int statusCode) {
        switch (statusCode) {
            case 1:
                return "This app won't run without Google Play services, which are missing from your phone.";
            case 2:
                return "This app won't run unless you update Google Play services.";
            case 3:
                return "This app won't work unless you enable Google Play services.";
            case 18:
                return "Google Play services is updating.";
            default:
                return "Google Play services could not connect (" + statusCode + ").";
        }
    }
}
