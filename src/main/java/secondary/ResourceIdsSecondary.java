/*
 * One int constant set in a static block, read at runtime rather than inlined.
 */
package secondary;

public final class ResourceIdsSecondary {
    public static final int resourceId;
    static {
        resourceId = 2131951643;
    }
}
