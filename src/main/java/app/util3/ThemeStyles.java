/*
 * Holds integer resource identifiers for three theme styles as public constants.
 */
package app.util3;

public final class ThemeStyles {

    // Resource ids.
    public static final int themeDefault = 2131951964;
    public static final int themeAlternate = 2131951965;
    public static final int themeCompact = 2131951966;
}
