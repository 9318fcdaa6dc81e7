/*
 * Exposes a fixed two-element provider array: ProviderEntries.first, then second.
 */
package unnamed;

public abstract class ProviderList {
    public static final ProviderEntry[] providers = {ProviderEntries.first, ProviderEntries.second};
}
