package unnamed;

import org.json.JSONObject;

/** The backend's payment settings for an in-app payment sheet, as it sends them. */
public final class PayConfiguration {
    public final JSONObject json;

    public PayConfiguration(JSONObject json) {
        this.json = json;
    }
}
