package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * STAND-IN for the app's backend, which this machine doesn't have: a small JSON-over-HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) that the app reaches through CrowClient once the
 * setting "crow.server" points at url(). It keeps its own in-memory store: accounts with their
 * P-256 public keys (a request whose signature or timestamp doesn't verify is refused),
 * registration and referral scans, settings backups per account, the balance in days, the daily
 * usage charge and the update info. It is the app's billing and licence peer: it grants no days at
 * all (no trial, no referral reward, no payment). Other endpoints join through register().
 * Standalone: java standin.Backend [port].
 */
public final class Backend {
    /** One endpoint; call.account is set (and verified) on account routes. */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** A refusal answered with its status and {"error": message}. */
    public static final class Refusal extends RuntimeException {
        public final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final class Call {
        public String method;
        public String path;
        public JSONObject body;
        public Account account;
        public Backend backend;
    }

    public static final class Account {
        public String code;
        public String token;
        public String device;
        public String publicKey;
        public String referrer;
        /** Days left. Only code among the tests gives an account days. */
        public double days;
        public int drivingDays;
        public final Set<String> chargedDates = new LinkedHashSet<>();
        public final Map<String, JSONObject> backups = new LinkedHashMap<>();
        public JSONObject lastBackup;
        /** Support messages for the app, delivered with the next answer. */
        public final JSONArray inbox = new JSONArray();
    }

    private static Backend running;
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new LinkedHashSet<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final SecureRandom random = new SecureRandom();
    /** Each account's support conversation and the support side's replies. */
    public final SupportDesk support;
    /** Recovery codes and account moves. */
    public final RecoveryDesk recovery;
    public int latestVersion = 656;
    /** Opens a referral code to the referring account; a sealed-id opener may replace it. */
    public Function<String, Account> referralOpener = this::account;
    /** Checkouts and payment status (Payments), which also opens sealed referral ids. */
    public final Payments payments;

    private Backend(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        registerOpen("/ping", call -> new JSONObject().put("ok", true));
        registerOpen("/register", this::registerAccount);
        registerOpen("/scan", this::scan);
        register("/balance", this::balance);
        register("/usage", this::usage);
        register("/settings/put", this::putSettings);
        register("/settings/get", this::getSettings);
        support = new SupportDesk(this);
        payments = Payments.install(this);
        recovery = new RecoveryDesk(this);
        server.start();
    }

    public static synchronized Backend start() {
        return start(0);
    }

    public static synchronized Backend start(int port) {
        if (running == null) {
            try {
                running = new Backend(port);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds an account route: the body's "code" names the account, the request must be signed. */
    public synchronized void register(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Adds a route that needs no account. */
    public synchronized void registerOpen(String path, Handler handler) {
        routes.put(path, handler);
        open.add(path);
    }

    /** The account of a plain code or a sealed token, or null. */
    public synchronized Account account(String code) {
        if (code == null) return null;
        for (Account a : accounts.values()) {
            if (code.equals(a.code) || code.equals(a.token)) return a;
        }
        return null;
    }

    public String newCode(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private void serve(HttpExchange exchange) {
        int status = 200;
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            in.transferTo(raw);
            String text = raw.toString(StandardCharsets.UTF_8);
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getPath();
            call.body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            call.backend = this;
            synchronized (this) {
                Handler handler = routes.get(call.path);
                if (handler == null) throw new Refusal(404, "not found");
                if (!open.contains(call.path)) {
                    call.account = verify(exchange, call, text);
                }
                answer = handler.handle(call);
                Account a = call.account;
                if (a != null) {
                    if (!call.body.optString("code").equals(a.token)) {
                        exchange.getResponseHeaders().add("X-Account-Token", a.token);
                    }
                    if (a.inbox.length() > 0) {
                        answer.put("inbox", new JSONArray(a.inbox.toString()));
                        while (a.inbox.length() > 0) a.inbox.remove(0);
                    }
                }
            }
        } catch (Refusal r) {
            status = r.status;
            answer = error(r.getMessage());
        } catch (Exception e) {
            status = 400;
            answer = error(e.toString());
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
        }
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The account named by the body, if the signature over "method\npath\ntime\nbody" verifies. */
    private Account verify(HttpExchange exchange, Call call, String text) throws Exception {
        Account a = account(call.body.optString("code", null));
        if (a == null) throw new Refusal(404, "unknown account");
        String time = exchange.getRequestHeaders().getFirst("X-Time");
        String signature = exchange.getRequestHeaders().getFirst("X-Signature");
        if (time == null || signature == null || a.publicKey == null) throw new Refusal(401, "no key");
        boolean fresh;
        try {
            fresh = Math.abs(System.currentTimeMillis() - Long.parseLong(time)) <= 300000L;
        } catch (NumberFormatException e) {
            fresh = false;
        }
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(a.publicKey)));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update((call.method + "\n" + call.path + "\n" + time + "\n" + text).getBytes(StandardCharsets.UTF_8));
        boolean good;
        try {
            good = verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            good = false;
        }
        if (!fresh || !good) throw new Refusal(401, "key refused");
        return a;
    }

    private Account deviceAccount(String device) {
        for (Account a : accounts.values()) {
            if (device.equals(a.device)) return a;
        }
        return null;
    }

    private Account newAccount(String device, String publicKey) {
        Account a = new Account();
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        a.code = newCode(letters, 4) + "-" + newCode(letters, 4);
        a.token = "T1" + newCode(letters, 20);
        a.device = device;
        a.publicKey = publicKey;
        accounts.put(a.code, a);
        return a;
    }

    private static String checkedKey(JSONObject body) throws Exception {
        String pub = body.getString("pub");
        KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pub)));
        return pub;
    }

    /** A phone already known keeps its account and sends its key again. */
    private JSONObject registerAccount(Call call) throws Exception {
        String pub = checkedKey(call.body);
        String device = call.body.getString("device");
        Account a = deviceAccount(device);
        if (a == null) {
            a = newAccount(device, pub);
        } else {
            a.publicKey = pub;
        }
        return new JSONObject().put("code", a.code).put("key", a.publicKey);
    }

    /** Registers a referred driver; the referrer counts one more pending referral. */
    private JSONObject scan(Call call) throws Exception {
        String pub = checkedKey(call.body);
        String device = call.body.getString("device");
        Account referrer = referralOpener.apply(call.body.getString("ref"));
        if (referrer == null) throw new Refusal(404, "unknown referral");
        Account a = deviceAccount(device);
        if (a == null) {
            a = newAccount(device, pub);
            a.referrer = referrer.code;
        }
        return new JSONObject().put("code", a.code);
    }

    /** Referred drivers of a; vested once they have driven 14 charged days. */
    public int referrals(Account a, boolean vested) {
        int n = 0;
        for (Account b : accounts.values()) {
            if (a.code.equals(b.referrer) && (b.drivingDays >= 14) == vested) n++;
        }
        return n;
    }

    /** The access part of balance and usage answers: a day's token only while days remain, or for the day charged. */
    private JSONObject access(Account a, JSONObject answer) throws Exception {
        String token = "";
        if (a.days > 0 || a.chargedDates.contains(LocalDate.now().toString())) {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(a.token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(LocalDate.now().toString().getBytes(StandardCharsets.UTF_8)));
        }
        return answer.put("balance", a.days).put("access", token).put("grace", 0)
                .put("status", a.days > 0 ? "Active" : "No days left")
                .put("detail", String.format(java.util.Locale.ROOT, "%.0f days left", Math.max(0, Math.floor(a.days))));
    }

    private JSONObject balance(Call call) throws Exception {
        Account a = call.account;
        JSONObject answer = new JSONObject();
        recovery.addTo(a, answer);
        // Pending days: 30 for each referred driver who hasn't yet driven 14 days.
        return access(a, answer.put("pending", 30 * referrals(a, false)).put("vested", referrals(a, true))
                .put("latest", latestVersion).put("url", "https://updates.example/get/gigup-" + latestVersion + ".apk"));
    }

    /** Charges one driving day for a date while days remain; otherwise asks again in an hour. */
    private JSONObject usage(Call call) throws Exception {
        Account a = call.account;
        String date = LocalDate.parse(call.body.getString("date")).toString();
        JSONObject answer = new JSONObject();
        if (a.chargedDates.contains(date)) {
            answer.put("reported", true).put("accepted", false);
        } else if (a.days > 0) {
            a.days = Math.max(0, a.days - 1);
            a.drivingDays++;
            a.chargedDates.add(date);
            answer.put("reported", false).put("accepted", true);
        } else {
            answer.put("reported", false).put("accepted", false).put("retry", 3600);
        }
        return access(a, answer);
    }

    private JSONObject putSettings(Call call) throws Exception {
        Account a = call.account;
        a.lastBackup = call.body.getJSONObject("settings");
        a.backups.put(call.body.getString("device"), a.lastBackup);
        return new JSONObject().put("ok", true);
    }

    /** This phone's backup, else the account's latest (a phone the account moved to). */
    private JSONObject getSettings(Call call) throws Exception {
        Account a = call.account;
        JSONObject settings = a.backups.get(call.body.optString("device"));
        return new JSONObject().putOpt("settings", settings != null ? settings : a.lastBackup);
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in backend at " + backend.url());
        Thread.currentThread().join();
    }
}
