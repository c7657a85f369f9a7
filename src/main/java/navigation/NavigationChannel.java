/*
 * A page-declared channel that records whether it can be followed to a page; the flag starts false
 * and changes only through setNavigable.
 */
package navigation;

import app.web.WebChannel;

/**
 * A channel declared by a page definition; navigable when it links to a native or web page.
 */
public class NavigationChannel<T> extends WebChannel<T> {
    private boolean navigable;

    public NavigationChannel(String name) {
        super(name);
    }

    public boolean isNavigable() {
        return navigable;
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }
}
