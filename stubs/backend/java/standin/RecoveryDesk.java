package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN part of the app's backend: recovery codes and account moves. Each account gets one
 * recovery code (/recovery/code). A phone that types another account's code starts a move of that
 * account to its own (/recovery/start: "started" with the due time, "already", "wrong", "own" or
 * "busy"); the old account then carries the warning in its balance answer (warn_id, warn_due) and
 * the new one the move's due time (move_due). The old phone answers it (/recovery/answer): "stop"
 * ends the move and gives the account a new code, "now" hands the account over at once; past its
 * due time the move is carried out at the next call. Handing over gives the old account the new
 * phone's device and key, adds the new phone's own account's days and referrals to it and drops
 * that account; its code is new. code_missing tells a phone that it doesn't hold its account's
 * current code (the new phone after a move, or a phone registered again) and must fetch it.
 */
public final class RecoveryDesk {
    /** Days from the start of a move until it is carried out. */
    public static final long MOVE_DAYS = 60;

    public static final class Move {
        public long id;
        public Backend.Account from;
        public Backend.Account to;
        /** Epoch seconds. */
        public long due;
    }

    private final Backend backend;
    public final Map<Backend.Account, String> codes = new HashMap<>();
    /** Accounts whose phone holds their current code (fetched, or given with a Stop). */
    public final Set<Backend.Account> delivered = new HashSet<>();
    public final List<Move> moves = new ArrayList<>();
    private long lastId;

    RecoveryDesk(Backend backend) {
        this.backend = backend;
        backend.register("/recovery/code", call -> {
            settle();
            delivered.add(call.account);
            return new JSONObject().put("recovery", code(call.account));
        });
        backend.register("/recovery/start", this::start);
        backend.register("/recovery/answer", this::answer);
    }

    private String code(Backend.Account a) {
        String code = codes.get(a);
        if (code == null) {
            code = backend.newCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
            codes.put(a, code);
        }
        return code;
    }

    private static String plain(String code) {
        return code.replaceAll("[^A-Za-z0-9]", "").toUpperCase(java.util.Locale.ROOT);
    }

    private Move moveFrom(Backend.Account a) {
        for (Move m : moves) {
            if (m.from == a) return m;
        }
        return null;
    }

    private JSONObject start(Backend.Call call) throws Exception {
        settle();
        String typed = plain(call.body.getString("recovery"));
        Backend.Account from = null;
        for (Map.Entry<Backend.Account, String> e : codes.entrySet()) {
            if (e.getValue().equals(typed) && backend.accounts.containsValue(e.getKey())) from = e.getKey();
        }
        JSONObject answer = new JSONObject();
        if (from == null) return answer.put("status", "wrong");
        if (from == call.account) return answer.put("status", "own");
        Move move = moveFrom(from);
        if (move != null) {
            return move.to == call.account ? answer.put("status", "already").put("due", move.due) : answer.put("status", "busy");
        }
        move = new Move();
        move.id = ++lastId;
        move.from = from;
        move.to = call.account;
        move.due = System.currentTimeMillis() / 1000 + MOVE_DAYS * 86400;
        moves.add(move);
        return answer.put("status", "started").put("due", move.due);
    }

    private JSONObject answer(Backend.Call call) throws Exception {
        settle();
        Move move = moveFrom(call.account);
        JSONObject answer = new JSONObject();
        if (move == null || move.id != call.body.getLong("question")) return answer.put("status", "gone");
        String said = call.body.getString("answer");
        if (said.equals("stop")) {
            moves.remove(move);
            codes.remove(call.account);
            delivered.add(call.account);
            return answer.put("status", "stopped").put("code", code(call.account));
        }
        if (!said.equals("now")) throw new Backend.Refusal(400, "unknown answer");
        handOver(move);
        return answer.put("status", "moved");
    }

    /** Carries out every move past its due time. */
    public void settle() {
        long now = System.currentTimeMillis() / 1000;
        for (Move m : new ArrayList<>(moves)) {
            if (m.due <= now) handOver(m);
        }
    }

    private void handOver(Move m) {
        moves.remove(m);
        Backend.Account from = m.from;
        Backend.Account to = m.to;
        from.device = to.device;
        from.publicKey = to.publicKey;
        from.days += to.days;
        for (Backend.Account b : backend.accounts.values()) {
            if (to.code.equals(b.referrer)) b.referrer = from.code;
        }
        backend.accounts.remove(to.code);
        moves.removeIf(x -> x.from == to || x.to == to);
        codes.remove(to);
        codes.remove(from);
        code(from);
        delivered.remove(from);
    }

    /** The recovery part of an account's balance answer. */
    void addTo(Backend.Account a, JSONObject answer) throws Exception {
        settle();
        Move away = moveFrom(a);
        if (away != null) answer.put("warn_id", away.id).put("warn_due", away.due);
        for (Move m : moves) {
            if (m.to == a) answer.put("move_due", m.due);
        }
        answer.put("code_missing", !delivered.contains(a));
    }
}
