/*
 * Constant holder with two int index values and a three-element int array of attribute ids.
 */
package ui.ids;

public final class AttrIds {
    public static final int indexFirst = 0;
    public static final int indexSecond = 1;
    public static final int[] styleableAttrs = {2130968715, 2130968935, 2130969609};
}
