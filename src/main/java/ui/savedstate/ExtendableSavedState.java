/*
 * Saved view state that keeps named Bundles next to the parent state. writeToParcel writes the
 * parent state, the entry count, all keys as a string array and then all values as a typed array,
 * in map index order. The Parcel constructor reads them back in exactly that order and rebuilds
 * the map, so the two must change together.
 */
package ui.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

/**
 * Saved state that carries a set of named bundles alongside its parent state.
 */
public class ExtendableSavedState extends androidx.customview.view.AbsSavedState
{
    /**
     * Public map keyed by name; its entries are what gets written to and restored from the parcel.
     */
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public String toString()
    {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        final int n = states.size();
        dest.writeInt(n);
        String[] keys = new String[n];
        Bundle[] values = new Bundle[n];
        // Splits the map into parallel arrays so that key i and value i stay paired across the
        // parcel.
        for (int i = 0; i < n; i++)
        {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader)
    {
        super(in, loader);

        int n = in.readInt();
        String[] keys = new String[n];
        // Both arrays are sized from the count read first, so each read fills exactly n entries in
        // the order they were written.
        in.readStringArray(keys);

        Bundle[] values = new Bundle[n];
        in.readTypedArray(values, Bundle.CREATOR);
        states = new SimpleArrayMap<>(n);
        for (int i = 0; i < n; i++)
        {
            states.put(keys[i], values[i]);
        }
    }

    /**
     * The ClassLoaderCreator form lets a loader reach the parent state; the plain form passes
     * null.
     */
    public static final Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>()
    {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in)
        {
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader)
        {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size)
        {
            return new ExtendableSavedState[size];
        }
    };

    public ExtendableSavedState(Parcelable superState)
    {
        super(superState);
        // Starts empty when built from a live parent state rather than from a parcel.
        states = new SimpleArrayMap<>();
    }
}
