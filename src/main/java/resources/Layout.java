/*
 * One layout id held as a static field in a class that cannot be instantiated.
 */
package resources;

/** Layouts of the client SDK's progress dialog. */
public final class Layout {
    public static final int progress_dialog = R.layout.progress_dialog;

    private Layout() {
    }
}
