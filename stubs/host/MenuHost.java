// Stand-in for the sliding root navigation library (not served here): the menu host that the
// app's toolbar-toggle adapters (app/menu3) drive. Only the called members.
package host;

public interface MenuHost {
    boolean isMenuClosed();

    boolean isMenuLocked();

    void openMenu();

    void closeMenu();
}
