// Stand-in for the sliding root navigation library (not served here): the side the menu is on.
package navigation;

public enum SlidingRootGravity {
    LEFT, RIGHT
}
