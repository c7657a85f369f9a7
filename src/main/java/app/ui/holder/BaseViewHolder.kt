package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base de los view holders de este proyecto; cada clase hija define
 * qué tipo de elemento se mostrará en su vista correspondiente.
 */
abstract class BaseViewHolder<in T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
