/*
 * Data for one button row; only state is mutable, starting DISABLED unless another is passed.
 */
package app.ui.row

data class UiButtonRowItem(
    val type: ItemType,
    val iconResId: Int,
    val text: String,
    var state: ItemState = ItemState.DISABLED,
    val meltatecTag: String
) {

    enum class ItemState {
        ENABLED, DISABLED, GONE
    }

    enum class ItemType {
        TOKEN
    }

}
