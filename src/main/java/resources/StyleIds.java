/*
 * Holds the style resource id that the authenticator chooser's dialog uses.
 */
package resources;

/** Styles of the authenticator chooser. */
public final class StyleIds {
    public static final int dialogTheme = R.style.NNLUafChoiceDialog;

    private StyleIds() {
    }
}
