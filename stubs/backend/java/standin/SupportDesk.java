package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN part of the app's backend: each account's support conversation. It keeps what the
 * driver sends (messages, JPEG pictures, problem reports with their device info), at most
 * DAILY_LIMIT a day, past which messages and pictures answer "limit" and reports fail. Support
 * posts to an account's conversation through /support/reply ({"account", "text", "name"}); the
 * post goes to the account's inbox, which the next answer to the app delivers.
 * /support/conversation ({"account"}) shows the conversation to support. It makes up no replies.
 */
public final class SupportDesk {
    public static final int DAILY_LIMIT = 20;
    private final Backend backend;
    /** Each account's conversation by account code, oldest first. */
    public final Map<String, JSONArray> conversations = new LinkedHashMap<>();
    private long lastId;

    SupportDesk(Backend backend) {
        this.backend = backend;
        backend.register("/support/message", call -> result(add(call.account, "message", call.body.getString("text"))));
        backend.register("/support/picture", call -> {
            byte[] jpeg = Base64.getDecoder().decode(call.body.getString("jpeg"));
            JSONObject entry = add(call.account, "picture", "(picture)");
            if (entry != null) {
                entry.put("jpeg", call.body.getString("jpeg")).put("bytes", jpeg.length);
            }
            return result(entry);
        });
        backend.register("/support/issue", call -> {
            JSONObject entry = add(call.account, "issue", call.body.getString("text"));
            if (entry != null) {
                entry.put("device_info", call.body.optString("device_info")).put("version", call.body.optInt("version"));
            }
            return new JSONObject().put("ok", entry != null);
        });
        backend.registerOpen("/support/reply", call -> new JSONObject().put("id",
                reply(call.body.getString("account"), call.body.getString("text"), call.body.optString("name")).getString("id")));
        backend.registerOpen("/support/conversation", call -> new JSONObject().put("messages", conversation(account(call.body.getString("account")).code)));
    }

    private static JSONObject result(JSONObject entry) throws Exception {
        return new JSONObject().put("result", entry != null ? "ok" : "limit");
    }

    private Backend.Account account(String code) {
        Backend.Account a = backend.account(code);
        if (a == null) {
            throw new Backend.Refusal(404, "unknown account");
        }
        return a;
    }

    public JSONArray conversation(String code) {
        synchronized (backend) {
            return conversations.computeIfAbsent(code, k -> new JSONArray());
        }
    }

    /** Under the backend's lock. */
    private JSONObject entry(String from, String kind, String text) throws Exception {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return new JSONObject().put("id", "s" + lastId).put("time", System.currentTimeMillis() / 1000)
                .put("from", from).put("kind", kind).put("text", text);
    }

    /** Keeps what the driver sent; null once the day's DAILY_LIMIT is used. */
    public JSONObject add(Backend.Account a, String kind, String text) throws Exception {
        synchronized (backend) {
            JSONArray thread = conversation(a.code);
            long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int sentToday = 0;
            for (int i = 0; i < thread.length(); i++) {
                JSONObject m = thread.getJSONObject(i);
                if ("driver".equals(m.getString("from")) && m.getLong("time") >= dayStart) {
                    sentToday++;
                }
            }
            if (sentToday >= DAILY_LIMIT) {
                return null;
            }
            JSONObject entry = entry("driver", kind, text);
            thread.put(entry);
            return entry;
        }
    }

    /** Support's post to an account's conversation, delivered to the app with its next answer. */
    public JSONObject reply(String code, String text, String name) throws Exception {
        synchronized (backend) {
            Backend.Account a = account(code);
            JSONObject entry = entry("support", "message", text).put("name", name);
            conversation(a.code).put(entry);
            a.inbox.put(new JSONObject().put("id", entry.getString("id")).put("time", entry.getLong("time"))
                    .put("text", text).put("name", name));
            return entry;
        }
    }
}
