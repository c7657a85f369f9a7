/*
 * Immutable holder of one permission name; toString returns the bare name, so printed lists show
 * manifest strings.
 */
package access;

/**
 * One Android runtime permission, by its manifest name.
 */
public class Permission {
    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
