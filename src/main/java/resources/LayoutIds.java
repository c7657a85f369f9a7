/*
 * Two layout ids, one for a list item and one for a dialog, held as static fields.
 */
package resources;

/** Layouts of the authenticator chooser. */
public final class LayoutIds {
    public static final int listItem = R.layout.nnl_uaf_select_authenticator_item;
    public static final int dialogLayout = R.layout.nnl_uaf_choice_detail;

    private LayoutIds() {
    }
}
