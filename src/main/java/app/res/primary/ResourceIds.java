/*
 * Three int constants assigned in a static block, so callers read them at runtime instead of
 * having them inlined.
 */
package app.res.primary;

public final class ResourceIds {
    public static final int resourceIdOne;

    public static final int resourceIdTwo;

    public static final int resourceIdThree;
    static {
        resourceIdOne = 2131951883;
        resourceIdTwo = 2131951884;
        resourceIdThree = 2131951886;
    }
}
