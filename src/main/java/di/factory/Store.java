/*
 * Opens the named preferences once at construction; the constructor and the field are
 * package-private, so only this package builds and reads a Store.
 */
package di.factory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file that StoreFactory builds from a name and a mode.
 */
public final class Store {
    final SharedPreferences preferences;

    Store(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }
}
