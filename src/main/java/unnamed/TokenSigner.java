package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * CrowClient's signer, account listener and inbox listener. The device's P-256 key pair is kept
 * with java.security in the app's own preferences ("crow_key"); requests are signed once the
 * backend holds the key (storeKey).
 */
public final class TokenSigner {
    public final Context context;

    public TokenSigner(Context ctx) {
        Context app = ctx.getApplicationContext();
        this.context = app != null ? app : ctx;
    }

    /** The device key pair, made on first use. */
    public static synchronized KeyPair keyPair(Context ctx) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("crow_key", 0);
            String priv = sp.getString("private", null);
            String pub = sp.getString("public", null);
            KeyFactory factory = KeyFactory.getInstance("EC");
            if (priv != null && pub != null) {
                return new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Base64.decode(pub, Base64.NO_WRAP))),
                        factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(priv, Base64.NO_WRAP))));
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            sp.edit().putString("private", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString("public", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .commit();
            return pair;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key as Base64 of its X.509 encoding. */
    public String publicKey() {
        return Base64.encodeToString(keyPair(context).getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Records the key the backend now holds for this phone's account. */
    public void storeKey(byte[] key) {
        context.getSharedPreferences("crow_key", 0).edit()
                .putString("registered", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
    }

    /** Base64 SHA256withECDSA signature of text, or null while the backend holds no key of ours. */
    public String sign(String text) {
        if (context.getSharedPreferences("crow_key", 0).getString("registered", null) == null) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair(context).getPrivate());
            signature.update(text.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Account listener: the backend handed out a sealed token for the saved account code. */
    public void onAccountToken(String token) {
        AccountManager.adoptAccountCode(context, token);
    }

    /** Inbox listener: support messages the backend delivered with an answer. */
    public void onInbox(JSONArray messages) {
        MessageSender.receive(context, messages);
    }
}
