/*
 * A View that hands touch decisions to a MenuHost, consuming touches only while that host reports
 * its menu closed.
 */
package app.menu3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import host.MenuHost;

public class MenuHostView extends View {

    public MenuHostView(Context context) {
        super(context);
    }

    private MenuHost menuHost;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // setMenuHost must run before the first touch event reaches this view.
        return menuHost.isMenuClosed();
    }

    public void setMenuHost(MenuHost menuHost) {
        this.menuHost = menuHost;
    }
}
