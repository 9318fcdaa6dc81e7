package unnamed;

/**
 * Settings action to take: none, ask the user, or open the app or notification settings.
 */
public enum SettingsIntentKind {
    NONE,
    ASK,
    OPEN_APP_SETTINGS,
    OPEN_NOTIFICATION_SETTINGS
}
