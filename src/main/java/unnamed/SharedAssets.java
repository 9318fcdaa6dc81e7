package unnamed;

/** Assets the screens and the referral link share: the font cache (robotoBold) and the referral key. */
public final class SharedAssets extends FontCache {
    /**
     * The AES-256 key that seals account ids in referral links (also the HMAC key of their nonce).
     * The backend opens the sealed id with the same key.
     */
    public static final byte[] referKey = {-34, 119, 87, 104, -61, 13, 38, -48, -29, -30, 91, 13, -92, -101, 20, 116,
            -6, -65, -37, -35, -81, -96, 87, 61, 20, -20, -125, -70, -107, -77, -89, -101};

    private SharedAssets() {
    }
}
