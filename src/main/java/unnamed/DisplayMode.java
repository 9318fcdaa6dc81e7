/*
 * Four display modes; code using ordinal() sees FULL as 0 and CAPTION as 3.
 */
package unnamed;

public enum DisplayMode {

    FULL,
    SHORT,
    LINK_ONLY,
    CAPTION,
}
