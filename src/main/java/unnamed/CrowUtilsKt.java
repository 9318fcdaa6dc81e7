package unnamed;

public final class CrowUtilsKt {
    /** Set when the backend last refused this phone's signed request (its clock is likely wrong). */
    public static volatile boolean keyRefused;

    /** What a backend refusal says of this phone's account and key. */
    public static KeyStatus classifyError(Throwable thrown) {
        if (thrown instanceof CodedException) {
            CodedException coded = (CodedException) thrown;
            if (coded.code == 404 && "unknown account".equals(coded.getMessage())) return KeyStatus.UNKNOWN_ACCOUNT;
            if (coded.code == 401 && "key refused".equals(coded.getMessage())) return KeyStatus.KEY_REFUSED;
            if (coded.code == 401 && "no key".equals(coded.getMessage())) return KeyStatus.NO_KEY;
        }
        return KeyStatus.NONE;
    }
}
