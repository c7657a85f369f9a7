/*
 * Holds one fixed integer attribute id as a shared constant.
 */
package resourceids;

public final class AttrIds {

    public static final int ATTR_ID = 2130772006;

}
