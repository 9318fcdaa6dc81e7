package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The support conversation kept on the phone (crow_messages "list", a JSON array): the driver's
 * messages as they are sent, support's as the backend's answers deliver them to the inbox
 * listener. Every change loads, adds and saves under LOCK.
 */
public final class MessageSender {
    public static final Object LOCK = new Object();
    /** Told of newly delivered messages; the Messages screen sets it while in front. */
    public static volatile Supplier listener;

    private MessageSender() {
    }

    /** The stored messages, oldest first. */
    public static List loadMessages(Context context) {
        List<SupportMessage> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString("list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject m = array.getJSONObject(i);
                list.add(new SupportMessage(m.optString("id"), m.optLong("time"), m.optString("from"), m.optString("name"),
                        m.optString("text"), m.optString("pic"), m.optBoolean("seen")));
            }
        } catch (Exception e) {
            // An unreadable list reads as empty.
        }
        return ListUtils.sortedWith(list, new KeyComparator(3));
    }

    /** Adds the driver's sent text to the conversation. */
    public static void storeMessage(Context context, String text) {
        long now = System.currentTimeMillis();
        add(context, MathUtil.listOf(new SupportMessage("m" + now, now / 1000, "driver", "", text, "", true)));
    }

    /** Inbox listener's part: adds support's messages not stored yet, then tells the listener. */
    public static void receive(Context context, JSONArray inbox) {
        List<SupportMessage> added = new ArrayList<>();
        for (int i = 0; i < inbox.length(); i++) {
            JSONObject m = inbox.optJSONObject(i);
            if (m != null) {
                added.add(new SupportMessage(m.optString("id"), m.optLong("time", System.currentTimeMillis() / 1000), "support",
                        m.optString("name"), m.optString("text"), "", false));
            }
        }
        add(context, added);
        Supplier l = listener;
        if (l != null) {
            l.get();
        }
    }

    private static void add(Context context, List<SupportMessage> messages) {
        synchronized (LOCK) {
            List<SupportMessage> list = loadMessages(context);
            for (SupportMessage m : messages) {
                boolean known = false;
                for (SupportMessage old : list) {
                    known |= old.id.equals(m.id) && old.from.equals(m.from);
                }
                if (!known) {
                    list.add(m);
                }
            }
            prefs(context).edit().putString("list", MathUtil.toJson(list)).apply();
        }
    }

    public static void markSeen(Context context) {
        synchronized (LOCK) {
            List<SupportMessage> list = loadMessages(context);
            for (SupportMessage m : list) {
                m.seen = true;
            }
            prefs(context).edit().putString("list", MathUtil.toJson(list)).apply();
        }
    }

    /** Whether the phone has a network to reach support; unknown counts as online. */
    public static boolean isDriverOnline(Context context) {
        return !Boolean.FALSE.equals(CrowClient.INSTANCE.isNetworkUsable(context));
    }

    /** The outcome of a support send: {"result": "ok"}, "limit" (the daily cap) or anything else. */
    public static ResultCode resultFromResponse(JSONObject response) {
        String result = response == null ? "" : response.optString("result");
        return "ok".equals(result) ? ResultCode.OK : "limit".equals(result) ? ResultCode.LIMIT : ResultCode.FAILED;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("crow_messages", 0);
    }
}
