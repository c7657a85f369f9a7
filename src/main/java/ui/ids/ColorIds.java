/*
 * Constant holder of three int color resource ids, with no behaviour.
 */
package ui.ids;

public final class ColorIds {
    public static final int firstColorId = 2131099795;
    public static final int secondColorId = 2131099800;
    public static final int thirdColorId = 2131099805;
}
