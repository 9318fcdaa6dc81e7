package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's client of its backend: JSON over HTTP, every request with the device headers and,
 * once the backend holds the device key, signed with it and a timestamp. The base address is the
 * one setting "crow.server" (a system property; unset, the backend is unreachable); a refusal
 * throws CodedException with the status.
 */
public final class CrowClient {
    public static final CrowClient INSTANCE = new CrowClient();
    private static Map<String, String> deviceHeaders;

    public volatile TokenSigner signer;
    public volatile TokenSigner accountListener;
    public volatile TokenSigner inboxListener;
    private volatile int signedCount;
    private volatile int headerCount;
    private volatile String accessToken = "";
    private volatile int graceLeft;
    private volatile String statusLabel = "";
    private volatile String statusDetail = "";

    public void setSigner(TokenSigner signer) {
        this.signer = signer;
    }

    public void setAccountListener(TokenSigner listener) {
        this.accountListener = listener;
    }

    public void setInboxListener(TokenSigner listener) {
        this.inboxListener = listener;
    }

    public int getSignedCount() {
        return signedCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /** The access token of the last balance or usage answer, "" for none. */
    public String getAccessToken() {
        return accessToken;
    }

    /** Grace days left past a spent balance, as the backend last said. */
    public int getGraceLeft() {
        return graceLeft;
    }

    public String statusLabel() {
        return statusLabel;
    }

    public String statusDetail() {
        return statusDetail;
    }

    public static synchronized Map<String, String> getDeviceHeaders() {
        if (deviceHeaders == null) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("X-App-Version", "656");
            headers.put("X-Android", String.valueOf(Build.VERSION.SDK_INT));
            headers.put("X-Model", String.valueOf(Build.MODEL));
            deviceHeaders = Collections.unmodifiableMap(headers);
        }
        return deviceHeaders;
    }

    public static String server() throws IOException {
        String server = System.getProperty("crow.server");
        if (server == null) {
            throw new IOException("crow.server is not set");
        }
        return server;
    }

    // --- account ---

    /** Registers this phone's key; name is the account code, data the key the backend now holds. */
    public FileBlob register(String publicKey, String deviceHash, int appVersion) {
        JSONObject answer = post("/register", obj("pub", publicKey, "device", deviceHash, "version", appVersion));
        return new FileBlob(answer.optString("code"), Base64.decode(answer.optString("key"), Base64.NO_WRAP));
    }

    /** Registers through a referral code from the download page; returns the account code. */
    public String submitScan(String referral, String publicKey, String deviceHash, int appVersion) {
        return post("/scan", obj("ref", referral, "pub", publicKey, "device", deviceHash, "version", appVersion)).optString("code", null);
    }

    public void storeKey(Context ctx, byte[] key) {
        new TokenSigner(ctx).storeKey(key);
    }

    /** The settings backup of this account ("t:value" texts by key), or null when there is none. */
    public Map<String, String> fetchSettings(String code, String deviceHash) {
        JSONObject settings = post("/settings/get", obj("code", code, "device", deviceHash)).optJSONObject("settings");
        if (settings == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> it = settings.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, settings.optString(key));
        }
        return map;
    }

    public void uploadSettings(String code, String deviceHash, Map<String, String> settings) {
        post("/settings/put", obj("code", code, "device", deviceHash, "settings", new JSONObject(settings)));
    }

    // --- balance and usage ---

    public BalanceInfo fetchBalanceInfo(String code) {
        JSONObject a = post("/balance", obj("code", code));
        return new BalanceInfo(a.optDouble("balance", 0), a.optInt("pending"), a.optInt("vested"),
                a.has("latest") ? a.optInt("latest") : null, a.optString("url", null),
                a.optString("warn_id", null), a.optString("warn_due", null),
                a.has("move_due") ? a.optLong("move_due") : null, a.optBoolean("code_missing"));
    }

    /** Reports a driving day (yyyy-MM-dd); the backend charges one day while days remain. */
    public UsageResult fetchUsage(String code, String date) {
        JSONObject a = post("/usage", obj("code", code, "date", date));
        return new UsageResult(a.optBoolean("reported"), a.optBoolean("accepted"), a.optInt("retry"), a.optDouble("balance", 0));
    }

    // --- support ---

    public JSONObject sendSupportReply(String code, String text) {
        return post("/support/message", obj("code", code, "text", text));
    }

    public JSONObject submitSupportPicture(String code, byte[] jpeg) {
        return post("/support/picture", obj("code", code, "jpeg", Base64.encodeToString(jpeg, Base64.NO_WRAP)));
    }

    public boolean reportIssue(String code, String text, String deviceInfo, int appVersion) {
        return post("/support/issue", obj("code", code, "text", text, "device_info", deviceInfo, "version", appVersion)).optBoolean("ok");
    }

    // --- recovery ---

    public String fetchRecoveryCode(String code) {
        return post("/recovery/code", obj("code", code)).optString("recovery", null);
    }

    /** Starts moving the account of that recovery code here: ("started" / "already" / "wrong" / ..., due in epoch seconds). */
    public NameValuePair startRecovery(String code, String recoveryCode) {
        JSONObject a = post("/recovery/start", obj("code", code, "recovery", recoveryCode));
        return new NameValuePair(a.optString("status", null), a.has("due") ? a.optLong("due") : null);
    }

    public RecoveryResult submitRecoveryAnswer(String token, long questionId, String answer) {
        JSONObject a = post("/recovery/answer", obj("code", token, "question", questionId, "answer", answer));
        return new RecoveryResult(a.optString("status", null), a.optString("code", null));
    }

    // --- payment ---

    /** The in-app payment settings, or null when the backend offers none. */
    public PayConfiguration fetchPayConfig() {
        try {
            return new PayConfiguration(request("GET", "/pay/config", null, 15000));
        } catch (CodedException e) {
            if (e.code == 404) {
                return null;
            }
            throw e;
        }
    }

    /** Opens a checkout for that many days: the payment id and the page to pay on. */
    public LabeledValue startCheckout(String code, int days) {
        JSONObject a = post("/pay/checkout", obj("code", code, "days", days));
        return new LabeledValue(a.optString("id"), a.optString("url"), days);
    }

    /** Hands the Google Pay sheet's payment token to the backend, which charges it. */
    public PayStatus payWithGoogle(String code, int days, String token) {
        return payStatus(post("/pay/google", obj("code", code, "days", days, "token", token)));
    }

    /** Where a payment stands: created, pending, needs_bank_check, paid, refunded or ended. */
    public PayStatus fetchPayStatus(String code, String paymentId) {
        return payStatus(post("/pay/status", obj("code", code, "id", paymentId)));
    }

    private static PayStatus payStatus(JSONObject a) {
        return new PayStatus(a.optString("state"), a.has("balance") ? a.optDouble("balance") : null, a.optString("id", null));
    }

    // --- offer reading rules ---

    /** The ride apps whose offer cards the accessibility service reads. */
    public java.util.List<String> fetchReadApps() {
        JSONArray apps = post("/reader/apps", new JSONObject()).optJSONArray("apps");
        java.util.List<String> list = new java.util.ArrayList<>();
        for (int i = 0; apps != null && i < apps.length(); i++) {
            list.add(apps.optString(i));
        }
        return list;
    }

    /** One app's reading rules (a JSON object of key to regex), or null when the backend has none. */
    public String fetchRegex(String app) {
        try {
            return post("/reader/rules", obj("app", app)).getJSONObject("rules").toString();
        } catch (CodedException e) {
            if (e.code == 404) {
                return null;
            }
            throw e;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The currency symbol of a country (ISO 3166 code), or null. */
    public String fetchCurrency(String country) {
        return post("/reader/currency", obj("country", country)).optString("currency", null);
    }

    /** The words that name card parts ("Accept" = button, "Comfort" = types), as a JSON object. */
    public String fetchDictionary() {
        JSONObject words = post("/reader/words", new JSONObject()).optJSONObject("words");
        if (words == null) {
            throw new IllegalStateException("no dictionary");
        }
        return words.toString();
    }

    // --- network ---

    public boolean isReachable(long timeoutMs) {
        try {
            request("GET", "/ping", null, (int) timeoutMs);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isReachableDefault$default(CrowClient client, long timeoutMs, int mask, Object unused) {
        return client.isReachable((mask & 1) != 0 ? 5000L : timeoutMs);
    }

    /** Whether a connected network is up; null when the phone can't tell. */
    public Boolean isNetworkUsable(Context ctx) {
        try {
            NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Hands the update APK to the DownloadManager; its id, or -1 when it didn't start. */
    public long downloadUpdate(Context ctx, String url) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle("GigUP update")
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "gigup-update.apk");
            return ((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Throwable t) {
            return -1L;
        }
    }

    // --- transport ---

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public JSONObject post(String path, JSONObject body) {
        return request("POST", path, body, 15000);
    }

    /**
     * One request: device headers, the signature over "method\npath\ntime\nbody" when the signer
     * has one, then the answer's sealed account token and inbox handed to the listeners.
     */
    public JSONObject request(String method, String path, JSONObject body, int timeoutMs) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server() + path).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method);
            String text = body == null ? "" : body.toString();
            for (Map.Entry<String, String> header : getDeviceHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            headerCount++;
            TokenSigner s = signer;
            String time = String.valueOf(System.currentTimeMillis());
            String signature = s == null ? null : s.sign(method + "\n" + path + "\n" + time + "\n" + text);
            if (signature != null) {
                conn.setRequestProperty("X-Time", time);
                conn.setRequestProperty("X-Signature", signature);
                signedCount++;
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String answer = in == null ? "" : readAll(in);
            JSONObject json = answer.startsWith("{") ? new JSONObject(answer) : new JSONObject();
            if (status >= 300) {
                if (status == 401) {
                    CrowUtilsKt.keyRefused = "key refused".equals(json.optString("error"));
                }
                throw new CodedException(status, json.optString("error", answer));
            }
            if (signature != null) {
                CrowUtilsKt.keyRefused = false;
            }
            String token = conn.getHeaderField("X-Account-Token");
            TokenSigner accounts = accountListener;
            if (token != null && accounts != null) {
                accounts.onAccountToken(token);
            }
            JSONArray inbox = json.optJSONArray("inbox");
            TokenSigner messages = inboxListener;
            if (inbox != null && messages != null) {
                messages.onInbox(inbox);
            }
            if (json.has("access")) {
                accessToken = json.optString("access");
                graceLeft = json.optInt("grace");
                statusLabel = json.optString("status");
                statusDetail = json.optString("detail");
            }
            return json;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
