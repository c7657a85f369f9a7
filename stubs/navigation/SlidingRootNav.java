// Stand-in for the sliding root navigation library (not served here): the injected menu root.
package navigation;

import host.MenuHost;

public interface SlidingRootNav extends MenuHost {
    void setMenuLocked(boolean locked);

    SlidingRootNavLayout getLayout();
}
