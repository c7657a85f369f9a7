package app.menu3;

import android.content.Context;
import host.MenuHost;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Maps DrawerLayout's per-position callbacks onto one MenuHost. setAdaptee must run before any callback,
 * since every override dereferences adaptee.
 */
public class MenuSliderAdapter extends DrawerLayout {

    private MenuHost adaptee;

    @Override
    public boolean isDrawerOpen(int adapterPosition) {
        return !adaptee.isMenuClosed();
    }

    @Override
    public void openDrawer(int adapterPosition) {
        adaptee.openMenu();
    }

    @Override
    public void closeDrawer(int adapterPosition) {
        adaptee.closeMenu();
    }

    public MenuSliderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getDrawerLockMode(int adapterPosition) {
        // 1: locked while closed, 2: locked while open, 0: not locked
        if (adaptee.isMenuLocked() && adaptee.isMenuClosed()) {
            return 1;
        }
        if (adaptee.isMenuLocked() && !adaptee.isMenuClosed()) {
            return 2;
        }
        return 0;
    }

    public void setAdaptee(MenuHost adaptee) {
        this.adaptee = adaptee;
    }
}
