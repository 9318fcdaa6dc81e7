package unnamed;

/** Another name of UiStyles, MainActivity's companion (UpdateCheckTask reads it so). */
public class MainActivityCompanion extends UiStyles {
}
