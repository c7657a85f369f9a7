package properties

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Reusable implementation of a property delegate.
 * Subclasses may reject a change in [beforeChange] and are notified of accepted changes in [afterChange].
 */
abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {
    private var value = initialValue

    protected abstract fun afterChange(property: KProperty<*>, oldValue: V, newValue: V)
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean {
        return true
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // A false result from beforeChange leaves the stored value unchanged and skips
        // afterChange.
        val vetoChange = beforeChange(property, oldValue, value)
        if (!vetoChange) return
        // The value is stored before afterChange runs, so a read from inside afterChange already
        // sees the new value.
        this.value = value
        afterChange(property, oldValue, value)
    }
}
