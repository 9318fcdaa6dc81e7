package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.SharedAssets;

/**
 * STAND-IN part of the app's backend: the pay configuration, the checkout and the payment status
 * (billing, which this machine lacks), and the opening of sealed referral ids. No checkout page is
 * ever paid here: a payment stays "created" until its page lapses after pageMs, then ends unpaid
 * ("ended"); only code among the tests marks one paid. It adds no days. A referral scan's code is
 * the account id sealed with the app's referral key (AccessibilityUtils.sealReferralId), opened
 * with the same key.
 */
public final class Payments {
    public static final class Payment {
        public String id;
        public Backend.Account account;
        public int days;
        public long createdMs;
        /** Set only by code among the tests. */
        public boolean paid;
    }

    public final Map<String, Payment> payments = new LinkedHashMap<>();
    public long pageMs = 15 * 60000L;

    private Payments() {
    }

    public static Payments install(Backend backend) {
        Payments p = new Payments();
        backend.registerOpen("/pay/config", call -> new JSONObject().put("environment", "TEST").put("merchantName", "GigUP")
                .put("currencyCode", "GBP").put("countryCode", "GB").put("gateway", "example"));
        backend.register("/pay/checkout", p::checkout);
        backend.register("/pay/status", p::status);
        backend.referralOpener = ref -> backend.account(openReferral(ref));
        return p;
    }

    private JSONObject checkout(Backend.Call call) throws Exception {
        int days = call.body.getInt("days");
        if (days <= 0) throw new Backend.Refusal(400, "no days");
        Payment payment = new Payment();
        payment.id = "P" + call.backend.newCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 16);
        payment.account = call.account;
        payment.days = days;
        payment.createdMs = System.currentTimeMillis();
        payments.put(payment.id, payment);
        return new JSONObject().put("id", payment.id).put("url", "https://checkout.example/pay/" + payment.id);
    }

    private JSONObject status(Backend.Call call) throws Exception {
        Payment payment = payments.get(call.body.optString("id"));
        if (payment == null || payment.account != call.account) throw new Backend.Refusal(404, "unknown payment");
        String state = payment.paid ? "paid" : System.currentTimeMillis() - payment.createdMs >= pageMs ? "ended" : "created";
        return new JSONObject().put("state", state).put("id", payment.id).put("balance", call.account.days);
    }

    /** The account id in a sealed referral id (version 1, 12-byte nonce, AES-GCM), or null. */
    public static String openReferral(String sealed) {
        try {
            byte[] raw = Base64.getDecoder().decode(sealed.trim());
            if (raw[0] != 1) return null;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SharedAssets.referKey, "AES"),
                    new GCMParameterSpec(128, Arrays.copyOfRange(raw, 1, 13)));
            return new String(cipher.doFinal(raw, 13, raw.length - 13), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
