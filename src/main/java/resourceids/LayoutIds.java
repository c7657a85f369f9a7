/*
 * Holds one fixed integer layout id as a shared constant.
 */
package resourceids;

public final class LayoutIds {

    public static final int LAYOUT_ID = 2131558431;

}
