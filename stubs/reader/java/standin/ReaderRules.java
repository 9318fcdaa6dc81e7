package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * STAND-IN part of the app's backend: the offer-reading rules the accessibility service syncs
 * (CrowAccessibilityService.syncReadApps, syncRegex, syncCurrency, syncDictionary), served from the
 * plain data file stubs/reader/reader_rules.json: the ride apps to read, each app's card regexes,
 * the currency symbol per country and the words that name card parts. install() adds its routes to
 * a running Backend.
 */
public final class ReaderRules {
    public static final String DATA = "stubs/reader/reader_rules.json";

    private ReaderRules() {
    }

    public static Backend install(Backend backend) {
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(DATA, e);
        }
        backend.registerOpen("/reader/apps", call -> new JSONObject().put("apps", data.getJSONArray("apps")));
        backend.registerOpen("/reader/rules", call -> {
            JSONObject rules = data.getJSONObject("rules").optJSONObject(call.body.optString("app"));
            if (rules == null) {
                throw new Backend.Refusal(404, "no rules for this app");
            }
            return new JSONObject().put("rules", rules);
        });
        backend.registerOpen("/reader/currency", call -> {
            String currency = data.getJSONObject("currency").optString(call.body.optString("country"), null);
            if (currency == null) {
                throw new Backend.Refusal(404, "unknown country");
            }
            return new JSONObject().put("currency", currency);
        });
        backend.registerOpen("/reader/words", call -> new JSONObject().put("words", data.getJSONObject("words")));
        return backend;
    }
}
