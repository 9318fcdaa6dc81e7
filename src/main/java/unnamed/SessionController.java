package unnamed;

import java.util.Set;

/**
 * Session contract. Nothing here fixes the order in which its methods are called.
 */
public interface SessionController {
    boolean isReady();

    NamedVersion[] getSlots();

    boolean isEnabled();

    void reset();

    void setStore(WalletDispatcher store);

    void setListener(ResultCallback listener);

    String getLabel();

    Set getKeys();

    void release(String reason);

    boolean isActive();

    int getVersion();

    void loadEntries(EntrySource source, Set keys);
}
