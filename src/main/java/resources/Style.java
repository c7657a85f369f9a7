/*
 * One style id held as a static field in a class that cannot be instantiated.
 */
package resources;

/** Themes of the client SDK's progress dialog. */
public final class Style {
    public static final int progress_dialog_theme = R.style.progress_dialog_theme;

    private Style() {
    }
}
