/*
 * Holds two arrays of integer ids, together with named index constants for reading their entries.
 */
package app.resources2;

public final class AttributeIds {
    /**
     * firstIndex through fifthIndex select the five entries of styleableAttrs, positions 0 to 4.
     */
    public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int thirdIndex = 2;
    public static final int fourthIndex = 3;
    public static final int fifthIndex = 4;
    /**
     * These three select positions 0 to 2 of groupAttrs.
     */
    public static final int firstGroupIndex = 0;
    public static final int secondGroupIndex = 1;
    public static final int thirdGroupIndex = 2;

    public static final int[] styleableAttrs = new int[]{
            2130968747,
            2130968748,
            2130968749,
            2130968750,
            2130968751
    };

    public static final int[] groupAttrs = new int[]{
            2130968808,
            2130968809,
            2130968810
    };
}
