package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.Logger;

/**
 * An object which contains Version information.
 */
public class Version implements Comparable<Version> {
    private static final String TAG = Version.class.getSimpleName();

    /**
     * Major version
     */
    @Expose
    public final Short major;

    /**
     * Minor number
     */
    @Expose
    public final Short minor;

    /**
     * Creates a version with neither part set.
     */
    public Version ()
    {
    	this.major = null;
    	this.minor = null;
    }

    /**
     * Full constructor
     *
     * @param major the major version
     * @param minor the minor version
     */
    public Version( short major, short minor )
    {
        this.major = major;
        this.minor = minor;
    }

    /**
     * {@link Comparable} interface for this object.
     *
     * @param v the object to compare to
     * @return an int which is positive if the current object is greater than
     *         the provided object, negative if less and 0 if they are the
     *         same.
     */
    @Override
    public int compareTo(Version v)
    {
        // Both versions need both parts set; with null parts the unboxing below throws a
        // NullPointerException. Subtracting two shorts cannot overflow an int, so the sign is
        // always correct, e.g. 1.2 against 1.5 gives -3.
        if (major.equals(v.major))
        {
            return minor - v.minor;
        }
        else
        {
            return major - v.major;
        }
    }

    /**
     * Overridden {@link Object#equals} method.
     *
     * @param o the object to test for equality to
     * @return a boolean value indicating whether they are equal or not.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Version))
            return false;

        // Equality follows the ordering, so two versions are equal when major and minor match.
        return compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because equal versions print the same "major.minor" text; a
        // version with neither part set hashes "null.null".
        return toString().hashCode();
    }

    /**
     * Returns an indication of whether or not the version information
     * contained in this object is complete and valid.
     *
     * @return true if the version information is complete and valid, false if
     *         some or all parts are missing.
     */
    public boolean isValid()
    {
        // Use this before compareTo or equals, which assume both parts are present.
        if( major == null || minor == null ) {
            Logger.e(TAG, "Major or minor version is incorrect.");
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
