package unnamed;

/**
 * The kind of a setup-guide step. MainClickListener action 14 picks the settings page by ordinal:
 * 1 opens accessibility settings and 3 this app's details page, so reordering the constants
 * changes where a step leads.
 */
public enum ItemType {
    PERMISSIONS,
    ACCESSIBILITY,
    BATTERY,
    RESTRICTED_SETTINGS,
}
